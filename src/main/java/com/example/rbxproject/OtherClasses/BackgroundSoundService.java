/*
 * Declares a started Service that does no work of its own. onBind returns null, so it cannot be
 * bound, and onStartCommand returns START_STICKY, so the system recreates it after killing it. Its
 * static createNotification is called without an instance. On API 26 and later it posts id 1 with
 * a Play action and a Toast action, both broadcast to BinauralReciever, and a tap that opens
 * LastPage. App.createNotification also posts id 1 on the same channel id, so whichever runs last
 * replaces the other's notification.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat;

import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.R;

public class BackgroundSoundService extends Service {  //this class is implemented from Service to make a background service.

    private static final String TAG = "BackgroundSoundService";
    MediaPlayer player;

    public static final String CHANNEL_ID = "channel1";
    /**
     * Same strings as App.ACTION_PLAY and App.ACTION_PAUSE, so BinauralReciever receives the same
     * action from either notification builder.
     */
    public static final String CHANNEL_PLAY = "actionplay";  //play_button
    public static final String CHANNEL_PAUSE = "channel3";  //PAUSE_BUTTON

    /**
     * Last notification posted by createNotification; null before the first call on API 26 or
     * later.
     */
    public static Notification notification;

    private static Binaural binaural;

    LastPage lastPage;


    /**
     * playButton is the icon of the Play action; the labels of both actions stay fixed.
     */
    public static void createNotification(Context context, Binaural binaural, int playButton, int pos, String Title, String Text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            MediaSessionCompat mediaSession = new MediaSessionCompat(context, "tag");

            Intent intent = new Intent(context, BinauralReciever.class).setAction(CHANNEL_PLAY);
            PendingIntent actionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //creating play button

            Intent resultIntent = new Intent(context, LastPage.class);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

            // This intent carries no action, so under Intent matching it differs from the play
            // intent. It therefore gets its own pending broadcast despite the shared request code
            // 0, and FLAG_UPDATE_CURRENT replaces its toastMessage extra with the latest Title on
            // each call.
            Intent toastPIToastIntent = new Intent(context, BinauralReciever.class);
            toastPIToastIntent.putExtra("toastMessage", Title);
            PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, toastPIToastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // On API 26 and later the channel's importance, not this PRIORITY_MAX, decides how
            // intrusively the notification is shown.
            Notification notification = new androidx.core.app.NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.launch_icon4_foreground)
                    .setContentTitle(Title)
                    .setContentText(Text)
                    .setOnlyAlertOnce(true)
                    .setShowWhen(false)
                    .addAction(playButton, "Play", actionIntent)
                    .setStyle(new NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0)
                    )
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(resultPendingIntent)
                    .addAction(R.mipmap.launcher_icon, "Toast", toastPendingIntent)
                    .build();
            BackgroundSoundService.notification = notification;
            notificationManager.notify(1, notification);


        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory()");
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onCreate() , service stopped...");
    }

    public IBinder onUnBind(Intent arg0) {
        Log.i(TAG, "onUnBind()");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, calling this
        // again with a null intent; the intent is not read here.
        return START_STICKY;
    }

    public void onStop() {
        Log.i(TAG, "onStop()");
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
    }
}
