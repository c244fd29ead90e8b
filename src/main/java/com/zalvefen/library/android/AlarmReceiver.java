/*
 * Receives alarm broadcasts and, when the action matches broadcast_action, turns the index, name
 * and description extras into a notification.
 */
package com.zalvefen.library.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.welnetia.framework.Logger;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String broadcast_action = "com.zalvefen.magicbox.AlarmReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			Logger.log("AlarmReceiver ===================> intent is null");
			return ;
		}
		String action = intent.getAction();
		if(action != null) {
			if(action.equals(broadcast_action)){
				// The index defaults to 0 when absent. It becomes the notification id, so a later
				// alarm with the same index replaces the notification already shown. The "time"
				// extra is not read here.
				int index = intent.getIntExtra("index" , 0);
				String name = intent.getStringExtra("name");
				String description = intent.getStringExtra("description");
				Log.e(broadcast_action, "index : " + index + 
						              " name : " + name + 
						              " description : " + description + " 触发");
				NotifyUtil.createNotification(context, index, name, description);
			}
		}
	}
}
