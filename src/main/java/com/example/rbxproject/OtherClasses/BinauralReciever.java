/*
 * Handles the notification buttons. The play action becomes a pause or resume broadcast to the
 * player page, chosen by whether either beat generator is playing right now. Any other intent
 * shows its text as a short toast.
 */
package com.example.rbxproject.OtherClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.rbxproject.LastPageFragments.BeatFragment;

/**
 * Receives the buttons of the beat notification built by App.createNotification and
 * BackgroundSoundService.createNotification. The play button comes with the action "actionplay";
 * the toast button has no action and carries the text to show in "toastMessage".
 */
public class BinauralReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (App.ACTION_PLAY.equals(intent.getAction())) {
            // The play button toggles the beat: it is handed to the player page the same way as
            // PlayPauseReciever does, where HOME_PLAY pauses what plays and HOME_STOP resumes it.
            boolean isBeatPlaying = (BeatFragment.wave != null && BeatFragment.wave.getIsPlaying())
                    || (BeatFragment.isochronic != null && BeatFragment.isochronic.getIsPlaying());
            // If either wave or isochronic reports playing, ACTION_PLAY is sent; if both are null
            // or stopped, ACTION_STOP is sent.
            String actionName = isBeatPlaying ? BeatFragment.ACTION_PLAY : BeatFragment.ACTION_STOP;
            context.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionname", actionName));
        } else {
            String toastMessage = intent.getStringExtra("toastMessage");
            // An intent with no action and no "toastMessage" extra does nothing.
            if (toastMessage != null) {
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
