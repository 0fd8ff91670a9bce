/*
 * Foreground service that plays one Binaural tone at a time. Each start command reads the
 * frequencies and text from the intent and replaces any playing tone. It then calls
 * startForeground with id 1 on the "CHANNEL1" channel that ForegroundBinauralServiceNotification
 * creates. onDestroy stops and releases the tone.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.R;

public class BinauralServiceForegroundNotification extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    public Binaural wave;

    LastPage lastPage;

    boolean isPlayingSound;

    int totalFlags;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Missing frequency extras default to 0 Hz; title and desc become null if absent.
        float leftFreq = intent.getFloatExtra("left", 0);
        float RightFreq = intent.getFloatExtra("right", 0);
        String title = intent.getStringExtra("title");
        String desc = intent.getStringExtra("desc");

        // A new Binaural is made on each start command; any earlier one is stopped and released
        // first.
        if (wave != null) {
            wave.stop();
            wave.release();
        }
        wave = new Binaural(leftFreq, RightFreq);
        wave.start();
        wave.setStereoVolume(1f, 1f);

        Intent resultIntent1 = new Intent(this, LastPage.class);
        resultIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent1 = PendingIntent.getActivity(this, 0, resultIntent1, 0);


        // Implicit broadcast with action "PlayPause"; it reaches only receivers registered for
        // that action.
        PendingIntent pPlay = PendingIntent.getBroadcast(this, 0, new Intent("PlayPause"), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, "CHANNEL1")
                .setContentTitle(title)
                .setContentText(desc)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .addAction(R.drawable.ic_launcher_foreground, "Play/Pause", pPlay)
                .setSmallIcon(R.mipmap.launch_icon_foreground)
                .setContentIntent(resultPendingIntent1)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        // Clears every default, then sets vibrate alone, so no default sound or lights apply.
        notification.defaults = 0;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

        startForeground(1, notification);

        // If the process is killed, the last intent is redelivered, so the tone restarts with the
        // same frequencies and text.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // wave is set only by onStartCommand, so this relies on at least one start command having
        // run.
        wave.stop();
        wave.release();

        totalFlags = 0;
    }


}
