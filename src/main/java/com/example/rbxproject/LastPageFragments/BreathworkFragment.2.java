package com.example.rbxproject.LastPageFragments;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BreathworkFragment extends Fragment {


    /**
     * The same level is applied to both stereo channels of every beat generator this fragment
     * creates.
     */
    private float volume = 0.27f;


    private HomeAmbientAdapter ambientAdapter;
    public static MediaPlayer mediaPlayerIn;
    public static MediaPlayer mediaPlayerOut;
    public static boolean isBreathingIN = false;
    public static boolean isBreathingOUT = false;
    public static Timer breathWorkTimer;
    private SharedViewModel sharedViewModel;


/**
 * This pauses every ambient loop that is playing, from media0 to media19. A null slot is skipped,
 * and a loop that has been paused is not released, so it can be resumed later.
 */
private void pauseAllCurrentlyPlayingSoundLoops() {
        if (ambientAdapter.media0 != null) {
            if (ambientAdapter.media0.isPlaying()) {
                ambientAdapter.media0.pause();
            }
        }
        if (ambientAdapter.media1 != null && ambientAdapter.media1.isPlaying()) {
            if (ambientAdapter.media1 != null) {
                ambientAdapter.media1.pause();
            }
        }
        if (ambientAdapter.media2 != null && ambientAdapter.media2.isPlaying()) {
            if (ambientAdapter.media2 != null) {
                ambientAdapter.media2.pause();
            }
        }
        if (ambientAdapter.media3 != null && ambientAdapter.media3.isPlaying()) {
            if (ambientAdapter.media3 != null) {
                ambientAdapter.media3.pause();
            }
        }

        if (ambientAdapter.media4 != null && ambientAdapter.media4.isPlaying()) {
            if (ambientAdapter.media4 != null) {
                ambientAdapter.media4.pause();
            }
        }
        if (ambientAdapter.media5 != null && ambientAdapter.media5.isPlaying()) {
            if (ambientAdapter.media5 != null) {
                ambientAdapter.media5.pause();
            }
        }
        if (ambientAdapter.media6 != null && ambientAdapter.media6.isPlaying()) {
            if (ambientAdapter.media6 != null) {
                ambientAdapter.media6.pause();
            }
        }
        if (ambientAdapter.media7 != null && ambientAdapter.media7.isPlaying()) {
            if (ambientAdapter.media7 != null) {
                ambientAdapter.media7.pause();
            }
        }
        if (ambientAdapter.media8 != null && ambientAdapter.media8.isPlaying()) {
            if (ambientAdapter.media8 != null) {
                ambientAdapter.media8.pause();
            }
        }
        if (ambientAdapter.media9 != null && ambientAdapter.media9.isPlaying()) {
            if (ambientAdapter.media9 != null) {
                ambientAdapter.media9.pause();
            }
        }
        if (ambientAdapter.media10 != null && ambientAdapter.media10.isPlaying()) {
            if (ambientAdapter.media10 != null) {
                ambientAdapter.media10.pause();
            }
        }
        if (ambientAdapter.media11 != null && ambientAdapter.media11.isPlaying()) {
            if (ambientAdapter.media11 != null) {
                ambientAdapter.media11.pause();
            }
        }
        if (ambientAdapter.media12 != null && ambientAdapter.media12.isPlaying()) {
            if (ambientAdapter.media12 != null) {
                ambientAdapter.media12.pause();
            }
        }
        if (ambientAdapter.media13 != null && ambientAdapter.media13.isPlaying()) {
            if (ambientAdapter.media13 != null) {
                ambientAdapter.media13.pause();
            }
        }
        if (ambientAdapter.media14 != null && ambientAdapter.media14.isPlaying()) {
            if (ambientAdapter.media14 != null) {
                ambientAdapter.media14.pause();
            }
        }
        if (ambientAdapter.media15 != null && ambientAdapter.media15.isPlaying()) {
            if (ambientAdapter.media15 != null) {
                ambientAdapter.media15.pause();
            }
        }
        if (ambientAdapter.media16 != null && ambientAdapter.media16.isPlaying()) {
            if (ambientAdapter.media16 != null) {
                ambientAdapter.media16.pause();
            }
        }
        if (ambientAdapter.media17 != null && ambientAdapter.media17.isPlaying()) {
            if (ambientAdapter.media17 != null) {
                ambientAdapter.media17.pause();
            }
        }
        if (ambientAdapter.media18 != null && ambientAdapter.media18.isPlaying()) {
            if (ambientAdapter.media18 != null) {
                ambientAdapter.media18.pause();
            }
        }
        if (ambientAdapter.media19 != null && ambientAdapter.media19.isPlaying()) {
            if (ambientAdapter.media19 != null) {
                ambientAdapter.media19.pause();
            }
        }
    }

    private void playCustomSession(){
        // The old timer array is dropped first, so nothing else sees a half-built chain while the
        // session loads.
        BeatFragment.countDownTimers = null;

        Intent i = getActivity().getIntent();
        BeatFragment.sessionNumber = i.getIntExtra("SESSION", -1);
        BeatFragment.isRecentActivitySession = i.getBooleanExtra(HomeFragment.RECENT_ACTIVITY_SESSION, false);
        // A custom session plays only when the intent carries a real session index (-1 means none)
        // and the session was not opened from recent activity.
        if (BeatFragment.sessionNumber != -1 && !BeatFragment.isRecentActivitySession) {
            startService(BeatFragment.ACTION_PLAY);
            setAllUsedSessionItemsToNullBeforeStarting();
            UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
            final ArrayList<String> itemsTitle = new ArrayList<>();
            final ArrayList<Integer> timeInSeconds = new ArrayList<>();
            BeatFragment.sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);
            // The observer is tied to the activity, so it can fire again whenever the session list
            // changes. Each call rebuilds the timer array and starts the chain again from item 0,
            // and itemsTitle keeps growing across calls because it is created outside the
            // observer.
            BeatFragment.sessionCustomViewModel.getAllSessions().observe(getActivity(), new Observer<List<SessionCustom>>() {
                @Override
                public void onChanged(final List<SessionCustom> sessionCustoms) {
                    BeatFragment.sessionCustomBeats = sessionCustoms;

                    ArrayList<Integer> times = new ArrayList<>();
                    // The session number comes straight from the intent and is used as a list
                    // position. If it is not below the list size, this get throws.
                    BeatFragment.sessionTitle.setText(sessionCustoms.get(BeatFragment.sessionNumber).getTitle());
                    for (int item = 0; item < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size(); item++) {
                        itemsTitle.add(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(item).getTitle());
                        // BeatFragment.time is a static that is never reset in this method, so the
                        // running totals build on whatever value it already holds. The list times
                        // stores the cumulative end time of each item, for example 10, 30 and 60.
                        BeatFragment.time += sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(item).getFullTimeSeconds();
                        times.add(BeatFragment.time);
                        // After the loop this holds the index of the last item, which is one less
                        // than the item count.
                        BeatFragment.totalAmountOfSessions = item;
                        Log.d("BreathworkFragmentTag", "onChanged: " + times.get(item));
                    }
                    // Adding the last item index adds one second per item after the first, which
                    // matches the extra second each timer runs. For example, items of 10, 20 and
                    // 30 seconds give 60 + 2 = 62.
                    BeatFragment.time += BeatFragment.totalAmountOfSessions;

                    BeatFragment.countDownTimers = new CountDownTimer[sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size()];
                    for (int item = 0; item < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size(); item++) {

                        BeatFragment.currentCountDownTimer = 0;
                        Log.d("BreathworkFragmentTag", "onChanged: chagned " + item);

                        final int finalItem = item;

                        // Each item's timer starts the next item's timer when it finishes
                        BeatFragment.countDownTimers[item] = new CountDownTimer(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(item).getFullTimeSeconds() * 1000 + 1000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                BeatFragment.milliInFuture += 100;
                                // Sound is set up only on the first tick, while the wave is null.
                                // Later ticks only refresh the labels and the progress counter.
                                if (BeatFragment.wave == null) {
                                    setProgressAnimate(BeatFragment.time);
                                    // Both branches build a Binaural and an Isochronic from the
                                    // same left and right values. The flag decides which one is
                                    // started, and the other is kept ready so the next item can
                                    // swap it in.
                                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){
                                        setUpPlayListIcon();
                                        BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight());
                                        BeatFragment.wave.setStereoVolume(volume, volume);
                                        BeatFragment.wave.start();

                                        BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight());
                                        BeatFragment.isochronic.setStereoVolume(volume, volume);

                                    }else if(!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){
                                        setUpPlayListIcon();
                                        BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight());
                                        BeatFragment.wave.setStereoVolume(volume, volume);

                                        BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight());
                                        BeatFragment.isochronic.setStereoVolume(volume, volume);
                                        BeatFragment.isochronic.start();
                                    }
                                }
                                BeatFragment.sessionText.setText(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getTitle());
                                BeatFragment.beatText.setText(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem).getRight() + "Hz");
                            }

                            @Override
                            public void onFinish() {
                                if (finalItem+1 < sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                                    // The progress counter goes back to zero here, so
                                    // milliInFuture measures time within the current item only.
                                    BeatFragment.milliInFuture = 0;
                                    BeatFragment.countDownTimers[finalItem + 1].start();
                                    BeatFragment.currentCountDownTimer = finalItem + 1;
                                    // The generator that is playing now decides which kind is
                                    // started for the next item, so the mode the user chose
                                    // carries across item boundaries. The current one is stopped
                                    // and released before it is replaced.
                                    if (BeatFragment.wave.getIsPlaying()) {
                                        BeatFragment.wave.stop();
                                        BeatFragment.wave.release();
                                        BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getRight());
                                        BeatFragment.wave.start();
                                        BeatFragment.wave.setStereoVolume(volume, volume);

                                        BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getRight());
                                        BeatFragment.isochronic.setStereoVolume(volume, volume);

                                    }else if(BeatFragment.isochronic.getIsPlaying()){
                                        BeatFragment.isochronic.stop();
                                        BeatFragment.isochronic.release();

                                        BeatFragment.isochronic = new Isochronic(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getRight());
                                        BeatFragment.isochronic.start();
                                        BeatFragment.isochronic.setStereoVolume(volume, volume);

                                        BeatFragment.wave = new Binaural(sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getLeft(), sessionCustoms.get(BeatFragment.sessionNumber).getSessionItems().get(finalItem + 1).getRight());
                                        BeatFragment.wave.setStereoVolume(volume, volume);
                                    }
                                } else {
                                    // This branch runs only after the last item finishes. It
                                    // pauses the timers and shows the replay control instead of
                                    // moving on.
                                    countDownTimersPause();
                                    setUpReplayButton();
                                }
                            }
                        };
                    }
                    // Only the first item's timer is started here; every later timer is started by
                    // its predecessor's onFinish, so the whole chain runs from this one call. With
                    // an empty item list the array has length zero and this index throws.
                    BeatFragment.countDownTimers[0].start();
                }
            });
        }
    }

    /**
     * Both breath players are always released before new ones are made, so the shared view model
     * never keeps a player that has already been released.
     */
    private void recreateMediaPlayers() {
        releaseMediaPlayer();
        mediaPlayerIn = MediaPlayer.create(getActivity(), R.raw.in);
        mediaPlayerOut = MediaPlayer.create(getActivity(), R.raw.out);
        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);
    }

    /**
     * The breathing flags are cleared first so that no in or out state outlives its players. Each
     * player is stopped only if it is playing, then released and set to null so a second call does
     * nothing.
     */
    private void releaseMediaPlayer() {
        isBreathingOUT = false;
        isBreathingIN = false;
        if (mediaPlayerOut != null) {
            if (mediaPlayerOut.isPlaying()) {
                mediaPlayerOut.stop();
            }
            mediaPlayerOut.release();
            mediaPlayerOut = null;
        }

        if (mediaPlayerIn != null) {
            if (mediaPlayerIn.isPlaying()) {
                mediaPlayerIn.stop();
            }
            mediaPlayerIn.release();
            mediaPlayerIn = null;
        }

        // The static timer is cancelled but the field is not cleared, so it still points to a
        // cancelled Timer afterwards.
        if (breathWorkTimer != null) {
            breathWorkTimer.cancel();
            breathWorkTimer.purge();
        }
    }

}
