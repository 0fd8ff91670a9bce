/*
 * Does no work when started; its only job is in onTaskRemoved, which cancels all of this app's
 * notifications and then stops the service.
 */
package com.example.rbxproject.OtherClasses;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that lives beside the player so it hears when the app is swiped away from the
 * recent apps list; it then clears the playback notifications (App and BackgroundSoundService post
 * them with id 1) so none is left behind with no player to control.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // It cannot be bound; it is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing to redo after the process dies: the notifications it guards die with it.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // cancelAll removes every notification this app has posted, not only id 1.
            manager.cancelAll();
        }
        // Stops itself once its one job is done, so it does not keep running.
        stopSelf();
    }
}
