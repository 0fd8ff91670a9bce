package com.example.rbxproject.LastPageFragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.triggertrap.seekarc.SeekArc;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BeatFragment extends Fragment {
    private View view;

    // sound vars
    public static Binaural wave;
    public static Isochronic isochronic;
    // calculate volume as input for parameter
    public static float volume = 0.27f;
    public static float breathwork_volume = 0.27f;

    // beat seekbar vars, binural vars
    private SeekBar beat_seekbar;
    private SeekArc animationBar;
    private SeekBar volumeBar;
    public static boolean isSessionRestarted = false;

    public static String ACTION_PLAY = "HOME_PLAY";

    // binaural vars / isochronic vars
    public static boolean isBinauralOrIsochrnoicPlaying = true;

    public static boolean isUsingNotification = false;
    public static boolean isSessionPlaying = false;

    // custom beat boolean
    public static boolean isCustomBeatPlaying = false;

    // animation
    public static ValueAnimator anim;

    public static BottomSheetDialog bottomSheetDialog;
    public static ImageView pause_play_breathwork;
    public static PlayListAdapter playListAdapter;

    // mixpanel
    public static MixpanelAPI mixpanelAPI;
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private String stopwatchTime = "";
    private String binauralOrIsochronicString = "Binaural";

    private SharedViewModel sharedViewModel;

    public static Activity activity;

    public final BroadcastReceiver broadcastReceiver;

    // map the stopwatch's elapsed time to a duration bucket for tracking
    private void trackBinauralAndIsochronicButtons() {
        // Three blocks run in order (seconds, minutes, hours) and each later match overwrites the
        // earlier one. The coarsest unit that applies decides the bucket.
        if (beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 10) {
            stopwatchTime = "Less than 10 sec";

        } else if (beatTypeSelectedStopwatch.getElapsedTimeSecs() > 10 && beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 30) {
            stopwatchTime = "Between 10 and 30 sec";

        } else if (beatTypeSelectedStopwatch.getElapsedTimeSecs() > 30 && beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 59) {
            stopwatchTime = "Between 30 and 59 sec";
        }

        // If no minute range matches, the seconds bucket set above is kept.
        if (beatTypeSelectedStopwatch.getElapsedTimeMin() >= 1 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 2) {
            stopwatchTime = "Between 1 and 2 min";

        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 2 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 5) {
            stopwatchTime = "Between 2 and 5 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 5 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 10) {
            stopwatchTime = "Between 5 and 10 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 10 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 15) {
            stopwatchTime = "Between 10 and 15 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 15 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 20) {
            stopwatchTime = "Between 15 and 20 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 20 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 30) {
            stopwatchTime = "Between 20 and 30 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 30 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 45) {
            stopwatchTime = "Between 30 and 45 min";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 45 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 59) {
            stopwatchTime = "Between 45 and 59 min";
        }

        // Any elapsed hour count of one or more ends here with "More than one hour".
        if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 1) {
            stopwatchTime = "More than one hour";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 2) {
            stopwatchTime = "More than two hours";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 3) {
            stopwatchTime = "More than three hours";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 4) {
            stopwatchTime = "More than four hours";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 5) {
            stopwatchTime = "More than five hours";
        } else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 6) {
            stopwatchTime = "More than six hours";
        }
    }


    // on seek bar change listener fun -> change volume when it moves
    public void changeSoundSeekBar() {
        // On touch listener on top of the animation bar to stop it from changing values using seekbar
        animationBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the arc only moves when code sets it and
                // never from the user's finger.
                return true;
            }
        });

        // Volume change listener
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // logarithmic volume scale
                volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                // mirror progress on the beat seek bar
                beat_seekbar.setProgress(progress);
                // Either generator may not exist yet, so each one is updated only if present.
                if (wave != null) {
                    wave.setStereoVolume(volume, volume);
                }
                if (isochronic != null) {
                    isochronic.setStereoVolume(volume, volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The shared progress is published only when the finger lifts, not on every
                // intermediate tick from onProgressChanged.
                sharedViewModel.setBeatProgress(seekBar.getProgress());
            }
        });

    }

    /**
     * Marks the session as restarted in both this fragment and the playlist adapter, then resumes
     * the paused animation where it stopped.
     */
    public void countDownTimerResume() {
        isSessionRestarted = true;
        restartSession();

        playListAdapter.restartSession();
        playListAdapter.isSessionRestarted = true;

        anim.resume(); // resume anim
    }

    // on create method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The defaults are reset on every creation, because these static fields outlive any single
        // fragment instance.
        super.onCreate(savedInstanceState);

        // set initial values
        isBinauralOrIsochrnoicPlaying = true;
        volume = 0.27f;
        // The play action is sent as soon as the fragment is created, before any view exists.
        startService(ACTION_PLAY);
    }

    public void playBoxBreathing() {
        // When the timer is not marked as paused this call starts the cycle; otherwise it pauses
        // it.
        if(!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            try {
                // scheduleAtFixedRate -> check every second
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so all view and animator work
                        // is posted to the UI thread. Nothing is posted while the activity is
                        // null.
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BreathworkFragment.isBoxFinished = false;
                                    // count picks the step to show. It is advanced after the
                                    // switch, so every case sees the value from before its own
                                    // tick.
                                    switch (BreathworkFragment.count) {
                                        case 0: // FIRST CASE count = 0
                                            // if box expand aint running while we just open the app set the animation and inhale text
                                            if (!BreathworkFragment.isFirstTimeRunning) {
                                                // box expand anim
                                                ObjectAnimator animatorInhale1 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                                ObjectAnimator animatorInhale2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                                // play().with() starts the X and Y scaling together,
                                                // so the circle grows evenly.
                                                BreathworkFragment.boxExpandSet.play(animatorInhale1).with(animatorInhale2);
                                                animatorInhale1.setDuration(4000); // four sec to complete
                                                animatorInhale2.setDuration(4000); // four sec to complete

                                                BreathworkFragment.breathworkCircleText.setText("Inhale"); // set inhale text

                                                if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                    BreathworkFragment.boxExpandSet2.start();
                                                }
                                            } else if (BreathworkFragment.isFirstTimeRunning) {
                                                BreathworkFragment.breathworkCircleText.setText("Inhale"); // set inhale text

                                                if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                    BreathworkFragment.boxExpandSet.start();
                                                }
                                            }

                                            // The inhale sound is started only if the player
                                            // exists. The position is saved so a pause can record
                                            // where playback was.
                                            if(BreathworkFragment.mediaPlayerIn != null) {
                                                BreathworkFragment.mediaPlayerIn.start();
                                                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                                BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                            }

                                            BreathworkFragment.isBreathingIN = true;
                                            BreathworkFragment.isBreathingOUT = false;

                                            break;
                                        case 1: // 1st case
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.isFirstTimeRunning = false; // stop first time running
                                            BreathworkFragment.breathworkCircleText.setText("2"); // set text 2

                                            break;
                                        case 2: // 2nd case
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("3"); // set text 3

                                            break;
                                        case 3:
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            // The saved inhale position is overwritten with 4 at
                                            // the last inhale step.
                                            BreathworkFragment.currentINHALE = 4;

                                            break;
                                        case 4: // 4th case
                                            // Both expand sets are cancelled at the start of the
                                            // hold, so no growth carries over into it.
                                            BreathworkFragment.boxExpandSet.cancel();
                                            BreathworkFragment.boxExpandSet2.cancel();

                                            BreathworkFragment.breathworkCircleText.setText("Hold"); // set text hold

                                            BreathworkFragment.isBreathingOUT = false;
                                            BreathworkFragment.isBreathingIN = false;

                                            break;
                                        case 5: // 5th case
                                            BreathworkFragment.breathworkCircleText.setText("2"); // set text 2

                                            break;
                                        case 6: // 6th case
                                            BreathworkFragment.breathworkCircleText.setText("3"); // set text 3

                                            break;
                                        case 7: // 7th case
                                            BreathworkFragment.breathworkCircleText.setText("4");

                                            break;
                                        case 8: // 8th case
                                            BreathworkFragment.mediaPlayerOut.start();
                                            BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                            // box shrink anim
                                            ObjectAnimator animatorExhale1 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                            ObjectAnimator animatorExhale2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);
                                            // 3900 ms is a little under the four one-second ticks
                                            // before case 12 cancels the shrink, so the animation
                                            // should finish first.
                                            animatorExhale1.setDuration(3900);
                                            animatorExhale2.setDuration(3900);
                                            BreathworkFragment.breathworkCircleText.setText("Exhale");
                                            BreathworkFragment.boxShrinkSet.play(animatorExhale1).with(animatorExhale2);

                                            // The shrink is started only if it is not already
                                            // running, so no second start is issued while it
                                            // plays.
                                            if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                                BreathworkFragment.boxShrinkSet.start();
                                            }

                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.isBreathingOUT = true;
                                            BreathworkFragment.isBreathingIN = false;

                                            break;
                                        case 9: // 9th case
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("2");

                                            break;
                                        case 10: // 10th case
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("3");

                                            break;
                                        case 11:
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("4");

                                            break;
                                        case 12: // 12th case
                                            BreathworkFragment.boxShrinkSet.cancel();
                                            BreathworkFragment.breathworkCircleText.setText("Hold");

                                            BreathworkFragment.isBreathingIN = false;
                                            BreathworkFragment.isBreathingOUT = false;

                                            break;
                                        case 13: // 13th case
                                            BreathworkFragment.breathworkCircleText.setText("2");

                                            break;
                                        case 14: // 14th case
                                            BreathworkFragment.breathworkCircleText.setText("3");

                                            break;
                                        case 15: // 15th case
                                            // box expand anim
                                            ObjectAnimator expandanimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator expandanimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);
                                            expandanimator.setDuration(4000);// four sec to complete
                                            expandanimator2.setDuration(4000);// four sec to complete
                                            // The next cycle's expand animation is prepared here
                                            // and started in case 0 once isFirstTimeRunning is
                                            // false.
                                            BreathworkFragment.boxExpandSet2.play(expandanimator).with(expandanimator2);

                                            BreathworkFragment.breathworkCircleText.setText("4");

                                            // end() jumps the first expand set to its final
                                            // values, and cancel() then stops anything left of it.
                                            BreathworkFragment.boxExpandSet.end(); // end box expand
                                            BreathworkFragment.boxExpandSet.cancel(); // end anim

                                            // reset count and paused count
                                            BreathworkFragment.count = 0;
                                            BreathworkFragment.pausedCount = BreathworkFragment.count;

                                            BreathworkFragment.isBoxFinished = true;

                                            BreathworkFragment.isBreathingIN = false;
                                            BreathworkFragment.isBreathingOUT = false;

                                            break;
                                    }

                                    // pausedCount keeps the step that was just shown.
                                    // pauseBreathWorkTimer puts count back to it, so a resume
                                    // repeats that step.
                                    if (!BreathworkFragment.isBoxFinished) { // if box is not finished
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.count++;
                                    }

                                }
                            });
                    }
                }, 0, 1000); // after 0 sec execute the runnable every 1 sec
            } catch (Exception e) {
                Log.d("BeatFragment", "setBoxBreathing: " + e);
            }
        } else {
            pauseBreathWorkTimer();
        }
    }

    // inflate the view and set up the UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_beat, container, false);

        mixpanelAPI = MixpanelAPI.getInstance(getActivity(), MIX_PANEL_TOKEN);

        // The stored session flags are cleared on every new view, so no earlier run appears to be
        // still playing or finished.
        UserDefaultsController.saveIsSessionPlaying(getActivity(), false);
        UserDefaultsController.saveIsSessionFinished(getActivity(), false);
        isSessionPlaying = false;
        isCustomBeatPlaying = false;
        volume = 0.27f; // set volume to 0.27 initial


        // The UI is set up first, because the steps after it attach listeners to the views it
        // prepares.
        setUI();
        getAndSetMutableLiveData();
        setBinauralAndIsochronicButtons();
        setPlayButton();
        setTimerButton();
        changeSoundSeekBar();
        playWave();
        playCustomSession();
        setBeatViewModel();
        favoruteOnClickListener();
        setUpVolumeButton();
        setExitButton();
        setIsPausedByNotification();
        setUpRewardedAd(getActivity());

        return view;
    }

    private Stopwatch beatTypeSelectedStopwatch;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // mixpanel
        JSONObject properties2 = new JSONObject();
        // This has to run before the properties are built, because it fills stopwatchTime, which
        // is read just below.
        trackBinauralAndIsochronicButtons();

        try {
            properties2.put("BeatTypeSelect_Binaural_Isochronic", binauralOrIsochronicString);
            properties2.put("BeatType_Duration", stopwatchTime);

            // The exact duration is only added when a stopwatch exists. The bucket and beat type
            // are always sent.
            if(beatTypeSelectedStopwatch != null) {
                properties2.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
            }

            mixpanelAPI.track("BeatTypeSelect", properties2);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // stop sound if exists
        if (wave != null) {
            if (wave.getIsPlaying()) {
                wave.stop();
            }
        }

        if (isochronic != null) {
            if (isochronic.getIsPlaying()) {
                isochronic.stop();
            }
        }

        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }

        // Timers are paused before the playing flag is cleared and the receiver is removed.
        countDownTimersPause();

        isSessionPlaying = false;

        // The receiver is unregistered only when one exists. It is registered against the
        // activity, so the activity is used to remove it.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }

        // The stored flag is cleared as well, so the saved state matches isSessionPlaying set
        // above.
        UserDefaultsController.saveIsSessionPlaying(getActivity(), false);
    }

    public void pauseBreathWorkTimer() {
        if(BreathworkFragment.breathworkStopwatch != null) {
            BreathworkFragment.breathworkStopwatch.pause();
        }

        // Each animator set is paused only while running, so any set that is idle is left as it
        // is.
        if (BreathworkFragment.boxShrinkSet.isRunning()) {
            BreathworkFragment.boxShrinkSet.pause();
        }

        if (BreathworkFragment.boxExpandSet.isRunning()) {
            BreathworkFragment.boxExpandSet.pause();
        }

        if (BreathworkFragment.boxExpandSet2.isRunning()) {
            BreathworkFragment.boxExpandSet2.pause();
        }

        if (BreathworkFragment.mediaPlayerIn != null) {
            // Only the player for the current phase is paused, and its position is saved first.
            if (BreathworkFragment.mediaPlayerIn.isPlaying() && BreathworkFragment.isBreathingIN) {
                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                BreathworkFragment.mediaPlayerIn.pause();
            }
        }

        if (BreathworkFragment.mediaPlayerOut != null) {
            if (BreathworkFragment.mediaPlayerOut.isPlaying() && BreathworkFragment.isBreathingOUT) {
                BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                BreathworkFragment.mediaPlayerOut.pause();
            }
        }

        // The play icons are switched only when the pause did not come from the notification. All
        // three icon views are kept in step.
        if (!isUsingNotification) {
            if (BreathworkFragment.isBreathWorkPlaying) {
                BreathworkFragment.isBreathWorkPlaying = false;
                BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            }
        }

        // cancel() drops the scheduled ticks and purge() clears them from the queue. count goes
        // back to the last shown step.
        BreathworkFragment.breathWorkTimer.cancel();
        BreathworkFragment.breathWorkTimer.purge();
        BreathworkFragment.count = BreathworkFragment.pausedCount;
        // Clearing the flag means the next playBoxBreathing call takes the start path again.
        BreathworkFragment.isTimerPaused = false;

        BreathworkFragment.breathworkCircleText.setText("Paused");
    }
}
