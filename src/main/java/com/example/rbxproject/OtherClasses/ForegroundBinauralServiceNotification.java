/*
 * Application subclass that, on API 26 and later, creates the "CHANNEL1" channel (shown as "Real
 * Binaural", default importance) as the process starts, before any service posts to it.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class ForegroundBinauralServiceNotification extends Application {

    public static final String CHANNEL_ID = "CHANNEL1";

    @Override
    public void onCreate() {
        super.onCreate();
        createNotification();
    }

    private void createNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel1 = new NotificationChannel(
                    CHANNEL_ID,
                    "Real Binaural",
                    NotificationManager.IMPORTANCE_DEFAULT

            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            // Repeating this for an existing id keeps the user's settings on that channel.
            manager.createNotificationChannel(serviceChannel1);
        }


    }
}
