/*
 * Handles the notification's play/pause button. The action extra records the state when the
 * notification was built: HOME_PLAY means sound was playing, so this pauses it, and HOME_STOP
 * means it was paused, so this resumes it. For types "1" and "2" the screen's static methods are
 * called directly, and the service is restarted with the opposite action so the button flips.
 * Types "3" and "4" are passed on as a new broadcast.
 */
package com.example.rbxproject.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.Fragments.HomeFragment;

public class PlayPauseReciever extends BroadcastReceiver {

    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";

    @Override
    public void onReceive(Context context, Intent intent) {

        String track_type = intent.getStringExtra("type");
        if (intent!=null) {
            if(track_type.equals("1")){

                String action=intent.getStringExtra("action");
                switch(action){
                    case "HOME_PLAY":
                        HomeFragment.pauseAllCurrentlyPlayingSoundLoops();
                        // Restarting with ACTION_STOP rebuilds the notification with the play
                        // icon, so the next tap resumes.
                        HomeFragment.startService(ACTION_STOP);
                        HomeFragment.cancelTimer();
                        break;
                    case "HOME_STOP":
                        HomeFragment.resumeAllCurrentlyCheckedSoundLoops();
                        HomeFragment.startService(ACTION_PLAY);
                        HomeFragment.resumeTimer();
                        break;
                }

            }else if(track_type.equals("2")){
                String action=intent.getStringExtra("action");
                switch(action){
                    case "HOME_PLAY":
                        BreathworkHomeItem.pauseBreathwork();
                        BreathworkHomeItem.startService(ACTION_STOP);
                        break;
                    case "HOME_STOP":
                        // Resumes the first breathing-pattern flag that is set, checked in this
                        // order; if none is set, only the notification is updated.
                        if(BreathworkHomeItem.isBoxBreathing){
                            BreathworkHomeItem.setBoxBreathing();
                        }else if(BreathworkHomeItem.isFourSevenEight){
                            BreathworkHomeItem.set478Breathing();
                        }else if(BreathworkHomeItem.isThreeNine){
                            BreathworkHomeItem.set39Breathing();
                        }else if(BreathworkHomeItem.isAnchor){
                            BreathworkHomeItem.setAnchorBreathing();
                        }
                        BreathworkHomeItem.startService(ACTION_PLAY);
                        break;
                }
            }else if(track_type.equals("3")){
                // Rebroadcasts under the TRACKS_TRACKS action, carrying the received action as
                // actionname, for whichever receiver listens for it.
                context.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionname",intent.getStringExtra("action")));
            }else if(track_type.equals("4")){
                context.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionname",intent.getStringExtra("action")));
            }
        }
    }
}
