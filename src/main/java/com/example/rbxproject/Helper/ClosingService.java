/*
 * Times how long the app stays alive as a started service and, when the user removes the app's
 * task, sends that time and the current page title to Mixpanel, then stops itself. onStartCommand
 * creates and starts a Stopwatch. onTaskRemoved then calls fireClosingNotification, which turns
 * the elapsed time into a text label and tracks two events through the static
 * MainActivity.mixpanelAPI. On API 26 and above, onCreate also puts the service in the foreground
 * with a hidden, minimum-priority notification.
 */
package com.example.rbxproject.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.Stopwatch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class ClosingService extends Service {

    /**
     * Null until onStartCommand runs, so a task removed before any start still sends both events,
     * with the duration label left as "null" and no exact duration.
     */
    private Stopwatch stopwatch;


    JSONObject props, pageProps;

    /**
     * Returning null means binding yields no interface, so the service is driven only by start
     * requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            String channelName = "Channel human readable title";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notif);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            // An empty title and text, minimum priority and secret visibility keep the
            // notification that startForeground requires minimal and hidden from the lock screen.
            Notification notification = notificationBuilder.setContentTitle("")
                    .setSmallIcon(R.mipmap.ic_new_adaptive_logo2022)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                    .setContentText("")
                    .build();

            startForeground(1, notification);

        }
    }

    private void fireClosingNotification() {

        props = new JSONObject();
        pageProps = new JSONObject();
        String timeHeader = "null";
        if (stopwatch != null) {
            // The three ladders run in order, and each later one overwrites the label when its
            // test passes, so the last match wins. With getElapsedTimeMin returning 3 and
            // getElapsedTimeHour returning 0, the seconds label is replaced by "Between 2 and 5
            // min", and the hour ladder changes nothing.
            if (stopwatch.getElapsedTimeSecs()<= 10L) {

                timeHeader = "Less than 10 sec";
            }
            else if (stopwatch.getElapsedTimeSecs()> 10L &&  stopwatch.getElapsedTimeSecs()<= 30L){
               timeHeader = "Between 10 and 30 sec";
            }
            else if (stopwatch.getElapsedTimeSecs()> 30L && stopwatch.getElapsedTimeSecs()<= 59L){
                timeHeader = "Between 30 and 59 sec";
            }

            // A minute value of 0 matches none of these branches, which leaves the seconds label
            // in place.
            if (stopwatch.getElapsedTimeMin()>= 1L && stopwatch.getElapsedTimeMin() <= 2L) {
               timeHeader = ("Between 1 and 2 min");
            }
            else if (stopwatch.getElapsedTimeMin()> 2L && stopwatch.getElapsedTimeMin()<= 5L){
               timeHeader = ("Between 2 and 5 min");
            }
            else if (stopwatch.getElapsedTimeMin()> 5L && stopwatch.getElapsedTimeMin()<= 10L){
                timeHeader = ("Between 5 and 10 min");
            }
            else if (stopwatch.getElapsedTimeMin()> 10L && stopwatch.getElapsedTimeMin()<= 15L){
                timeHeader = ("Between 10 and 15 min");
            }
            else if (stopwatch.getElapsedTimeMin()> 15L && stopwatch.getElapsedTimeMin()<= 20L){
                timeHeader = ("Between 15 and 20 min");
            }
            else if (stopwatch.getElapsedTimeMin()> 20L && stopwatch.getElapsedTimeMin()<= 30L){
                timeHeader = ("Between 20 and 30 min");
            }
            else if (stopwatch.getElapsedTimeMin()> 30L && stopwatch.getElapsedTimeMin()<= 45L){
                timeHeader = ("Between 30 and 45 min");
            }
            else if (stopwatch.getElapsedTimeMin()> 45L && stopwatch.getElapsedTimeMin()<= 59L){
                timeHeader = ("Between 45 and 59 min");
            }

            // Checked from the longest duration down so each label is reachable
           if (stopwatch.getElapsedTimeHour() >= 6L) {
               timeHeader = ("More than six hours");
            }
            else if (stopwatch.getElapsedTimeHour() >= 5L){
                timeHeader = ("More than five hours");
            }
            else if (stopwatch.getElapsedTimeHour() >= 4L){
                timeHeader = ("More than four hours");
            }
            else if (stopwatch.getElapsedTimeHour() >= 3L){
                timeHeader = ("More than three hours");
            }
            else if (stopwatch.getElapsedTimeHour() >= 2L){
                timeHeader = ("More than two hours");
            }
            else if (stopwatch.getElapsedTimeHour() >= 1L){
               timeHeader = ("More than one hour");
            }

        }

        Log.d("", "fireClosingNotification: " + timeHeader);


        try {
            // AEG_ExactDuration is added only when a stopwatch exists, and each put sits in a try
            // because JSONObject.put declares JSONException.
            props.put("AEG_Duration", timeHeader);
            if (stopwatch != null) {
                props.put("AEG_ExactDuration", stopwatch.toMixPanel());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            pageProps.put("PageTitle", MainActivity.PageTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each track call has its own try, so a failure in the first still lets AppExit be sent.
        // Failures go to the Crashlytics log instead of propagating out of the shutdown path.
        try {
            MainActivity.mixpanelAPI.track("AverageEngagementTime", props);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        try {
            MainActivity.mixpanelAPI.track("AppExit", pageProps);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        Log.d("TAG", "fireClosingNotification: " + MainActivity.PageTitle);

    }



    /**
     * Every start command replaces the stopwatch with a new running one, so a repeated start
     * resets the measured time to zero.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TAG", "onStartCommand: OnCommandStart");
        props = new JSONObject();
        pageProps = new JSONObject();
        stopwatch = new Stopwatch();
        stopwatch.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs when the user removes the app's task. The events are sent before stopSelf so the report
     * reads the stopwatch while the service is still alive.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        fireClosingNotification();
        stopSelf();
    }
}
