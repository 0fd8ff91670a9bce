/*
 * Runs as a foreground service that shows a media-style notification for what is playing. On
 * Android 8.0 and later, onCreate at once promotes the service with an empty placeholder
 * notification. Each onStartCommand then replaces it, under the same id 2, with one built from the
 * intent's type, pauseOrPlay and beat extras. The notification's buttons broadcast to
 * PlayPauseReciever (pause or resume) and NotificationReciever (stop), and tapping it opens the
 * screen chosen by type.
 */
package com.example.rbxproject.Reciever;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class NewAppService extends Service {

    /**
     * These strings match PlayPauseReciever's, whose switch uses the literal values, so the two
     * must stay in step.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";
    private static final int ONE_MINUTE = 60000;

    public PowerManager.WakeLock wakeLock;
    public Notification notification;
    private int allowed_time = 30;

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    NewApp.CHANNEL_ID,
                    "New App Service",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            serviceChannel.setSound(null, null);
            manager.createNotificationChannel(serviceChannel);
            // The placeholder lets startForeground be called promptly, as a foreground-started
            // service must do; onStartCommand swaps in the real notification under the same id.
            Notification notification = new NotificationCompat.Builder(this, NewApp.CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("")
                    .build();
            startForeground(2, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            int action_item = 0;

            Intent pausePlayHome = new Intent(this, PlayPauseReciever.class).setAction(ACTION_PLAY);

            //This is for the subnotification button on the home page
            String track_type = intent.getStringExtra("type");
            String playOrPause = intent.getStringExtra("pauseOrPlay");
            String beatname = intent.getStringExtra("beat");

            Intent notification_intent = new Intent(this, MainActivity.class);

            // The icon shows what a tap will do. With HOME_PLAY (playing) the button gets a pause
            // icon and tells PlayPauseReciever to pause; HOME_STOP gets a play icon and resumes.
            // If pauseOrPlay is neither value, action_item stays 0.
            if(playOrPause.equals(ACTION_PLAY)){
                action_item = R.drawable.ic_pause_24_dp;
                pausePlayHome.putExtra("action", ACTION_PLAY);

            }else if(playOrPause.equals(ACTION_STOP)){
                action_item = R.drawable.ic_small_play_button;
                pausePlayHome.putExtra("action", ACTION_STOP);
            }

            // Example: type "1" with HOME_PLAY gives the text Ambient Sounds, a pause button, and
            // a tap that opens MainActivity. Types "3" and "4" keep the beat extra as the text and
            // open LastPage. Any other type clears the text and puts no type on the play/pause
            // intent.
            if(track_type.equals("1")){
                beatname = "Ambient Sounds";
                pausePlayHome.putExtra("type", track_type);
            }else if(track_type.equals("2")){
                beatname = "Breathwork";
                notification_intent = new Intent(this, BreathworkHomeItem.class);
                pausePlayHome.putExtra("type", track_type);
            }else if(track_type.equals("3")){
                notification_intent = new Intent(this, LastPage.class);
                pausePlayHome.putExtra("type", track_type);
            }else if(track_type.equals("4")){
                notification_intent = new Intent(this, LastPage.class);
                pausePlayHome.putExtra("type", track_type);
            }else{
                beatname = "";
            }

            PendingIntent openInApp = PendingIntent.getActivity(this, 0, notification_intent, PendingIntent.FLAG_MUTABLE);

            Intent intentAction = new Intent(this, NotificationReciever.class);
            intentAction.putExtra("type", track_type);

            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this call's
            // extras, so the buttons deliver the latest type and action.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0, intentAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            PendingIntent playPause = PendingIntent.getBroadcast(this,2, pausePlayHome, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
            // only from that version on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                playPause = PendingIntent.getBroadcast(this, 0, pausePlayHome, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                playPause = PendingIntent.getBroadcast(this, 0, pausePlayHome, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // setShowActionsInCompactView(0) keeps only the play/pause action in the collapsed
            // view, and setSilent with setOnlyAlertOnce stops repeated rebuilds from alerting.
            notification = new NotificationCompat.Builder(this, NewApp.CHANNEL_ID)
                    .setContentTitle("Real Binaural")
                    .setContentText(beatname)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(0)
                    .setSilent(true)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(R.mipmap.ic_new_adaptive_logo2022)
                    .addAction(action_item,"Pause", playPause)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingIntent)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0))
                    .setContentIntent(openInApp)
                    .setOnlyAlertOnce(true)
                    .build();

            startForeground(2,notification);

        } catch (Exception e) {
            // Any failure, such as a missing extra, is logged to Crashlytics instead of crashing
            // the service.
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("TAG", "onTaskRemoved: x");
    }
}
