/*
 * Registers the low-importance notification channel that NewAppService posts to, with its sound
 * set to null so it plays none. This runs at application start, so the channel exists before any
 * service notification is built. On Android versions before 8.0 nothing is registered.
 */
package com.example.rbxproject.Reciever;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class NewApp extends Application {

    public static final String CHANNEL_ID="NEW_APP_SERVICE_CHANNEL";

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "New App Service",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager=getSystemService(NotificationManager.class);
            serviceChannel.setSound(null,null);
            manager.createNotificationChannel(serviceChannel);
        }
    }
    @Override
    public void onCreate(){
        super.onCreate();
        createNotificationChannel();
    }
}
