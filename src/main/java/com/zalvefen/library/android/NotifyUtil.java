/*
 * Posts and removes app notifications through the system NotificationManager. createNotification
 * builds a notification with sound, vibration, lights and auto-cancel, and shows title and content
 * in a custom RemoteViews layout. A tap opens the running launcher activity, or the package's
 * launch intent when none is registered. The caller's id serves as both the notification id and
 * the PendingIntent request code, so the clear methods and repeated posts act on that same id.
 */
package com.zalvefen.library.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.zalvefen.faner.hygienekey.AndroidLauncher;
import com.zalvefen.faner.hygienekey.R;

import org.welnetia.framework.Logger;

public class NotifyUtil {

    @SuppressWarnings("deprecation")
    public static void createNotification(Context context, int notifyTypeId, String title, String content){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        // DEFAULT_ALL turns on default sound, vibration and lights.
        notification.defaults=Notification.DEFAULT_ALL;
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |=Notification.FLAG_AUTO_CANCEL;
        notification.when =System.currentTimeMillis();
        notification.icon = context.getApplicationInfo().icon;
        notification.tickerText = content;
        
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String packageNames = packageInfo.packageName; // 包名
            Logger.log("packageNames = " + packageNames);
            PackageManager manager = context.getPackageManager();
            // When AndroidLauncher holds an activity, the intent targets that activity's class
            // directly; otherwise it falls back to the launcher intent of this package.
            Intent intent = AndroidLauncher.getActivity() == null ? manager.getLaunchIntentForPackage(packageNames) : new Intent(context ,AndroidLauncher.getActivity().getClass());
            // notifyTypeId serves as the request code, so each id gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes one that already exists for the same id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyTypeId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notification.contentIntent = pendingIntent;
            // The custom view shows title, content and the launcher icon; the plain tickerText set
            // above carries only the content.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.zalvefen_notification);
            contentView.setTextViewText(R.id.tvName, title);
            contentView.setTextViewText(R.id.tvContent, content);
            contentView.setImageViewBitmap(R.id.ivIcon, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

            notification.contentView = contentView;
            Logger.log("===================createNotification notifyTypeId = " + notifyTypeId);
            // Posting with an id already in use replaces that notification instead of adding a new
            // one.
            nm.notify(notifyTypeId, notification);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Removes only the notification posted with this id, such as the one for an alarm index.
     */
    public static void clearNotification(Context context, int notifyTypeId){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyTypeId);
    }

    public static void clearAllNotification(Context context){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

}
