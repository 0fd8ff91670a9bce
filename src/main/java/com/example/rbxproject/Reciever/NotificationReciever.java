/*
 * Handles the notification's Stop button. NewAppService puts the playing track's type on this
 * broadcast, and the matching screen's static stop methods are called.
 */
package com.example.rbxproject.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.SharedViewModel;

public class NotificationReciever extends BroadcastReceiver {

    SharedViewModel sharedViewModel;

    @Override
    public void onReceive(Context context, Intent intent) {
        String track_type = intent.getStringExtra("type");
        // A missing type does nothing; unknown values are ignored too. A session stops as a beat does.
        if(track_type != null) {
            switch (track_type) {
                // Type "1" removes the playing music before cancelling the timer; types "3" and
                // "4" share one branch.
                case "1":
                    HomeFragment.deletePlayingMusic();
                    HomeFragment.cancelTimerAndExitOutOfAmbients();
                    break;
                case "2":
                    BreathworkHomeItem.onServiceXButtonClicked();
                    break;
                case "3":
                case "4":
                    BeatFragment.deletePlayingMusic();
                    BeatFragment.finishAllSounds();
                    break;
            }
        }
    }
}
