/*
 * Builds and posts a silent media-style notification, on Android 8.0 (API 26) and later only. Its
 * single action button broadcasts ACTION_PLAY to BinauralReciever, and tapping the body opens
 * LastPage. The built notification is kept in the static field so other code can reach it after
 * posting. Posting always uses id 1, so every call replaces the previous notification with that id
 * instead of adding another. On older versions the method does nothing at all.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat;

import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.R;

public class App extends Application {
    /**
     * Notification channel id passed to the builder; on API 26 and later the system shows the
     * notification only if a channel with this exact id exists.
     */
    public static final String CHANNEL_ID = "channel1";
    public static final String ACTION_PLAY = "actionplay";  //play_button
    public static final String ACTION_PAUSE = "channel3";  //PAUSE_BUTTON
    /**
     * Last notification built by createNotification; null until the first call on API 26 or later.
     */
    public static  Notification notification;


    /**
     * playPause supplies the icon of the one action button, while that button's label is always
     * "Play".
     */
    public static void createNotification(Context context, Boolean isHome, int playPause,int id, String Title, String desc) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            MediaSessionCompat mediaSession = new MediaSessionCompat(context, "tag");

            Intent intent = new Intent(context, BinauralReciever.class).setAction(ACTION_PLAY);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending broadcast for
            // this action and refreshes its extras rather than creating a new one.
            PendingIntent actionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent resultIntent = new Intent(context, LastPage.class);
            // SINGLE_TOP makes a tap reuse LastPage when it is already on top of its task, instead
            // of stacking a second copy.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

            Intent toastPIToastIntent = new Intent(context, BinauralReciever.class);
            toastPIToastIntent.putExtra("toastMessage", Title);
            PendingIntent toastPendingIntent =
                    PendingIntent.getBroadcast(context, 0, toastPIToastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // setOnlyAlertOnce and setNotificationSilent together keep repeated calls, which
            // repost under id 1, from sounding or vibrating again; the MediaStyle compact view
            // shows action index 0, the Play button.
            Notification notification = new androidx.core.app.NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_new_adaptive_logo2022_round)
                    .setColorized(true)
                    .setContentTitle(Title)
                    .setContentText(desc)
                    .setOnlyAlertOnce(true)
                    .setShowWhen(false)
                    .addAction(playPause, "Play", actionIntent)
                    .setStyle(new NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0)
                    )
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(resultPendingIntent)
                    .setNotificationSilent()
                    .build();
            App.notification= notification;
            notificationManager.notify(1, notification);


        }
    }
}
