/*
 * A started service that checks, on each start, whether this app's activity is on top of the
 * running task. If so, it removes notification 1. Otherwise it posts notification 1 with a random
 * line from the notification_text array, and tapping that notification opens Splash. When the
 * app's task is swiped away from recents, onTaskRemoved sets an hourly repeating alarm that starts
 * this service again, so the check and reminder repeat while the app is out of view.
 */
package com.raldera.offshore.emboss;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Receiver extends Service
{
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null gives binding clients no interface to call.
        return null;
    }

    // Clears the notification while the app is in front, otherwise posts a random reminder
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the top task is looked at; with no task listed the app is not in front.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if(!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName()))
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Id 1 matches the id used by notify below, so this removes a reminder that is still
            // showing.
            notificationManager.cancel(1);
        }
        else
        {
            String[]messages=getResources().getStringArray(R.array.notification_text);
            Random rand = new Random();
            // nextInt(messages.length) picks an index from 0 to length - 1; the array needs at
            // least one entry, because nextInt(0) throws.
            int n = rand.nextInt(messages.length);
            String message = messages[n];

            // The current time cast to int gives a request code that differs between calls, so
            // each start creates its own PendingIntent instead of matching an earlier one.
            int requestCode = (int) System.currentTimeMillis();
            Intent splashIntent = new Intent(getApplicationContext(), Splash.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running Splash at the top of the stack instead of
            // stacking a new one.
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(Receiver.this,requestCode,splashIntent,0);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Notification.Builder builder=new Notification.Builder(this).setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher))
                    .setSound(sound)
                    .setContentIntent(contentIntent);
            Notification notification=builder.build();

           NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Posting under id 1 replaces any reminder already shown, so this service keeps at
            // most one visible.
            notificationManager.notify(1,notification);
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method does not read.
        return START_STICKY;
    }

    // Schedules this service to run again every hour once the task is removed
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Log.e("ClearFromRecentService", "END");
        Intent restartService = new Intent(this,Receiver.class);
        PendingIntent restartServicePendingIntent = PendingIntent.getService(this,0,restartService, 0);
        AlarmManager alarmService = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // First run one hour from now, then repeats at that interval;
        // request code 0 means repeated calls replace the same alarm.
        alarmService.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, restartServicePendingIntent);
    }
}
