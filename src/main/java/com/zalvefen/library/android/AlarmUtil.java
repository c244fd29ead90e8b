/*
 * Schedules one-shot broadcast alarms aimed at AlarmReceiver and cancels them. createAllAlarm
 * parses a JSON array and calls createAlarm once per entry. Each alarm's PendingIntent uses the
 * entry's index as its request code, which is how cancelAlarm finds it again.
 */
package com.zalvefen.library.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welnetia.framework.Logger;

public class AlarmUtil {	
	
	/**
	 * time is a delay in milliseconds from now, not an absolute timestamp.
	 */
	public static void createAlarm(Context context ,int index , int time, String name , String description ,String actionStr) {
		Intent intent = new Intent(context , AlarmReceiver.class);
		intent.setAction(actionStr);
		intent.putExtra("index", index);
		intent.putExtra("time"  , time);
		intent.putExtra("name"  , name);
		intent.putExtra("description", description);
	    // With FLAG_UPDATE_CURRENT, a matching PendingIntent for the same index has its extras
	    // replaced. Passing it to setExact then replaces that earlier alarm instead of adding a
	    // second one.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,index ,intent ,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    
	    // Type 0 is RTC_WAKEUP, so the trigger is wall-clock time. For example, time 60000 fires
	    // one minute after this call.
	    alarmManager.setExact(0 , System.currentTimeMillis() + time ,pendingIntent);
	    Logger.logln("AlarmUtil   19 index : " + index + 
	    		                                                    " time : " + time + 
	    		                                                    " name : " + name +
	    		                                                    " description : " + description);
	}
	
	/**
	 * PendingIntent matching compares action and component but not extras. The alarm is found only
	 * when cls is AlarmReceiver.class and actionStr equals the action used at creation.
	 */
	public static void cancelAlarm(Context context , Class<?> cls , int index,String actionStr) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context ,cls);
        intent.setAction(actionStr);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,index ,intent ,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * Cancels only request codes 1 to 4; alarms created with any other index stay scheduled.
	 */
	public static void cancelAllAlarm(Context context , Class<?> cls,String actionStr) {
		cancelAlarm(context , cls , 1,actionStr);
		cancelAlarm(context , cls , 2,actionStr);
		cancelAlarm(context , cls , 3,actionStr);
		cancelAlarm(context , cls , 4,actionStr);
	}
	
	public static void createAllAlarm(Context context, String jsonString){
		if (jsonString == null || jsonString.equals("")) {
			Logger.log("AlarmService ==============> jsonString is null or empty string");
			return;
		}
		JSONArray jarr;
		try {
			jarr = new JSONArray(jsonString);
			int size = jarr.length();
			
			// A missing or non-numeric key throws JSONException, which is caught once outside the
			// loop. Later entries are skipped, but alarms already created stay scheduled.
			for (int i = 0; i < size; i++) {
				JSONObject jobj = (JSONObject) jarr.get(i);
				String description = jobj.getString("description");
				int time = jobj.getInt("time");
				String name = jobj.getString("name");
				int index = jobj.getInt("index");
				createAlarm(context, index, time, name, description, AlarmReceiver.broadcast_action);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
