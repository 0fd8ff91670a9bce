package com.example.rbxproject.LastPageFragments;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.UserDefaultsController;

import org.json.JSONException;
import org.json.JSONObject;

public class BreathworkFragment extends Fragment {

    private View view;

    public static TextView breathworkCircleText;
    public static ImageView breathworkCircle;
    private SharedViewModel sharedViewModel;

    private HomeAmbientAdapter ambientAdapter;

    private Button timerImage;

    private float volume = 0.27f;
    private Binaural viewModelBinaural;
    private Isochronic viewModelIsochrnoic;
    public static float breathworkVolume = 0.27f;
    public static boolean isBreathWorkPlaying;
    public static int count;
    public static boolean isFirstTimeRunning;

    public static Stopwatch breathworkStopwatch;
    private static String selectedBreathwork = "Box";
    public static String stopwatchString="";

    public static boolean isTimerPaused;

    /**
     * Lowers both volume fields to 0.1 before stopping, so the next generator made in this
     * fragment starts at that level.
     */
    private void stopPlayer() {
        volume = 0.1f;
        breathworkVolume = 0.1f;

        if (viewModelBinaural != null) {
            viewModelBinaural.stop();
        }

        if (viewModelIsochrnoic != null) {
            viewModelIsochrnoic.stop();
        }
    }

    /**
     * Rebuilds the countdown chain for the current session and starts it at the stored item,
     * marking the session as playing.
     */
    private void startNewSessionCountDownTimerOnTickResets() {
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        // One timer is made for each item of the selected session; an empty session leaves nothing
        // at index currentCountDownTimer to start.
        BeatFragment.countDownTimers = new CountDownTimer[BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()];
        for (int i = 0; i < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size(); i++) {
            if (BeatFragment.isSessionRestarted == false) {
                BeatFragment.milliInFuture = 0;
            }
            Log.d("BreathworkFragmentTag", "onChanged: " + BeatFragment.currentCountDownTimer);
            int finalI = i;
            // Each item runs one second longer than its stored length and ticks every 100 ms; an
            // item of 30 s gives a 31000 ms timer with about 310 ticks.
            BeatFragment.countDownTimers[i] = new CountDownTimer((BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {
                @Override
                public void onTick(long l) {
                    Log.d("BreathworkFragmentTag", "onTick: " + l);
                    // Adds 100 ms on every tick, so milliInFuture counts the time elapsed in the
                    // current item, not the time left.
                    BeatFragment.milliInFuture = BeatFragment.milliInFuture + 100;
                    Log.d("BreathworkFragmentTag", "future3 " + BeatFragment.milliInFuture);
                    // Sound is built only when no wave exists yet, so later ticks only refresh the
                    // labels and never start a second generator.
                    if (BeatFragment.wave == null) {
                        // If the binaural flag is set, the binaural wave is started and the
                        // isochronic one is only prepared. Otherwise the reverse happens, so both
                        // objects exist after the first tick but only one plays.
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.wave.start();
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                            BeatFragment.isochronic.start();
                        }
                    }
                    // Cleared after the first tick, so a later rebuild resets milliInFuture to
                    // zero unless a restart sets the flag again.
                    BeatFragment.isSessionRestarted = false;
                    BeatFragment.sessionText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getTitle());
                    BeatFragment.beatText.setText(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");
                }

                @Override
                public void onFinish() {
                    // Passes control to the next item's timer. The last item pauses instead and
                    // offers a replay.
                    if (finalI + 1 < BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().size()) {
                        // The elapsed count starts again for the next item.
                        BeatFragment.milliInFuture = 0;
                        // Timers are chained: each onFinish starts only the next one, so the array
                        // must be fully built before the first start call.
                        BeatFragment.countDownTimers[finalI + 1].start();
                        BeatFragment.currentCountDownTimer = finalI + 1;
                        // The generator that was playing is stopped, released and rebuilt with the
                        // next item's frequencies, then started. The other type is only recreated
                        // with the new values, so the chosen type carries over across items.
                        if (BeatFragment.wave.getIsPlaying()) {
                            BeatFragment.wave.stop();
                            BeatFragment.wave.release();
                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.wave.start();
                            // The volume is set after start here; in the first-tick path it is set
                            // before start.
                            BeatFragment.wave.setStereoVolume(volume, volume);

                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.isochronic.setStereoVolume(volume, volume);
                        } else if (BeatFragment.isochronic.getIsPlaying()) {
                            BeatFragment.isochronic.stop();
                            BeatFragment.isochronic.release();
                            BeatFragment.isochronic = new Isochronic(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.isochronic.start();
                            BeatFragment.isochronic.setStereoVolume(volume, volume);

                            BeatFragment.wave = new Binaural(BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getLeft(), BeatFragment.sessionCustomBeats.get(BeatFragment.sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            BeatFragment.wave.setStereoVolume(volume, volume);
                        }
                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }
            };
        }
        // Resumes at currentCountDownTimer rather than index 0, so the stored index must lie
        // inside the newly built array.
        BeatFragment.countDownTimers[BeatFragment.currentCountDownTimer].start();

    }

    /**
     * Stops and resets each ambient loop that is currently playing. Players that exist but are
     * paused are left untouched.
     */
    private void stopAllCurrentlyPlayingLoops() {
        if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
            ambientAdapter.media0.stop();
            ambientAdapter.media0.reset();
        }
        if (ambientAdapter.media1 != null && ambientAdapter.media1.isPlaying())

            if (ambientAdapter.media1 != null) {
                ambientAdapter.media1.stop();
                ambientAdapter.media1.reset();
            }
        if (ambientAdapter.media2 != null && ambientAdapter.media2.isPlaying())

            if (ambientAdapter.media2 != null) {
                ambientAdapter.media2.stop();
                ambientAdapter.media2.reset();
            }
        if (ambientAdapter.media3 != null && ambientAdapter.media3.isPlaying())

            if (ambientAdapter.media3 != null) {
                ambientAdapter.media3.stop();
                ambientAdapter.media3.reset();
            }
        if (ambientAdapter.media4 != null && ambientAdapter.media4.isPlaying())

            if (ambientAdapter.media4 != null) {
                ambientAdapter.media4.stop();
                ambientAdapter.media4.reset();
            }
        if (ambientAdapter.media5 != null && ambientAdapter.media5.isPlaying())

            if (ambientAdapter.media5 != null) {
                ambientAdapter.media5.stop();
                ambientAdapter.media5.reset();
            }
        if (ambientAdapter.media6 != null && ambientAdapter.media6.isPlaying())

            if (ambientAdapter.media6 != null) {
                ambientAdapter.media6.stop();
                ambientAdapter.media6.reset();
            }
        if (ambientAdapter.media7 != null && ambientAdapter.media7.isPlaying())

            if (ambientAdapter.media7 != null) {
                ambientAdapter.media7.stop();
                ambientAdapter.media7.reset();
            }
        if (ambientAdapter.media8 != null && ambientAdapter.media8.isPlaying())

            if (ambientAdapter.media8 != null) {
                ambientAdapter.media8.stop();
                ambientAdapter.media8.reset();
            }
        if (ambientAdapter.media9 != null && ambientAdapter.media9.isPlaying())
            if (ambientAdapter.media9 != null) {
                ambientAdapter.media9.stop();
                ambientAdapter.media9.reset();
            }
        if (ambientAdapter.media10 != null && ambientAdapter.media10.isPlaying())
            if (ambientAdapter.media10 != null) {
                ambientAdapter.media10.stop();
                ambientAdapter.media10.reset();
            }
        if (ambientAdapter.media11 != null && ambientAdapter.media11.isPlaying())
            if (ambientAdapter.media11 != null) {
                ambientAdapter.media11.stop();
                ambientAdapter.media11.reset();
            }
        if (ambientAdapter.media12 != null && ambientAdapter.media12.isPlaying())
            if (ambientAdapter.media12 != null) {
                ambientAdapter.media12.stop();
                ambientAdapter.media12.reset();
            }
        if (ambientAdapter.media13 != null && ambientAdapter.media13.isPlaying())
            if (ambientAdapter.media13 != null) {
                ambientAdapter.media13.stop();
                ambientAdapter.media13.reset();
            }
        if (ambientAdapter.media14 != null && ambientAdapter.media14.isPlaying())
            if (ambientAdapter.media14 != null) {
                ambientAdapter.media14.stop();
                ambientAdapter.media14.reset();
            }
        if (ambientAdapter.media15 != null && ambientAdapter.media15.isPlaying())

            if (ambientAdapter.media15 != null) {
                ambientAdapter.media15.stop();
                ambientAdapter.media15.reset();
            }

        if (ambientAdapter.media16 != null && ambientAdapter.media16.isPlaying())

            if (ambientAdapter.media16 != null) {
                ambientAdapter.media16.stop();
                ambientAdapter.media16.reset();
            }
        if (ambientAdapter.media17 != null && ambientAdapter.media17.isPlaying())

            if (ambientAdapter.media17 != null) {
                ambientAdapter.media17.stop();
                ambientAdapter.media17.reset();
            }
        if (ambientAdapter.media18 != null && ambientAdapter.media18.isPlaying())

            if (ambientAdapter.media18 != null) {
                ambientAdapter.media18.stop();
                ambientAdapter.media18.reset();
            }
        if (ambientAdapter.media19 != null && ambientAdapter.media19.isPlaying())

            if (ambientAdapter.media19 != null) {
                ambientAdapter.media19.stop();
                ambientAdapter.media19.reset();
            }
    }

    /**
     * Sends one play event with the breathwork type, its duration and a duration bucket. It then
     * drops the stopwatch, so a second call does nothing until a new stopwatch is made.
     */
    public static void trackDurationOfBreathworkToMixpanel() {
        // The != "" test compares references, not contents.
        if (selectedBreathwork != "" && breathworkStopwatch != null) {
            // A stopwatch that never ran is resumed first, so the reported duration comes from a
            // running clock.
            if (breathworkStopwatch.getElapsedTimeMili() == 0) {
                breathworkStopwatch.resume();
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("BreathworkPlayPagePlaying_Type", selectedBreathwork);
                obj.put("BreathworkPlayPagePlaying_Duration ", breathworkStopwatch.toMixPanel());
                // Must run before the bucket is put into the event, because it sets the shared
                // stopwatchString.
                trackStopwatchTime(breathworkStopwatch);
                obj.put("BreathworkPlayPagePlaying_AVG_Duration", stopwatchString);
                Log.d("BreathworkFragmentTag", "trackDurationOfBreathworkToMixpanel: " + selectedBreathwork + " " + breathworkStopwatch.toMixPanel());
                breathworkStopwatch.stop();
                breathworkStopwatch = new Stopwatch();
                // Nulling the field is what blocks repeat tracking; the new Stopwatch on the line
                // before is discarded.
                breathworkStopwatch = null;
                BeatFragment.mixpanelAPI.track("BreathworkPlayPagePlaying", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void trackMixpanelButtonClick(String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("BreathworkPlayPage_Type", type);
            BeatFragment.mixpanelAPI.track("BreathworkPlayPage", obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns elapsed time into a label in three passes: seconds, then minutes, then hours. Each
     * later match overwrites the earlier one, so the largest unit that matches wins. For example,
     * 90 minutes gives "More than one hour".
     */
    private static void trackStopwatchTime(Stopwatch stopwatch) {
        if (stopwatch != null) {
            // This test assumes getElapsedTimeSecs is the whole-minute remainder. If it were total
            // seconds, 75 s would match no seconds bucket and would rely on the minute pass.
            if (stopwatch.getElapsedTimeSecs() <= 10) {
                stopwatchString = "Less than 10 sec";
            } else if (stopwatch.getElapsedTimeSecs() > 10 && stopwatch.getElapsedTimeSecs() <= 30) {
                stopwatchString = "Between 10 and 30 sec";
            } else if (stopwatch.getElapsedTimeSecs() > 30 && stopwatch.getElapsedTimeSecs() <= 59) {
                stopwatchString = "Between 30 and 59 sec";
            }
            // Both ends are inclusive, so 2 minutes falls into "Between 1 and 2 min".
            if (stopwatch.getElapsedTimeMin() >= 1 && stopwatch.getElapsedTimeMin() <= 2) {
                stopwatchString = "Between 1 and 2 min";
            } else if (stopwatch.getElapsedTimeMin() > 2 && stopwatch.getElapsedTimeMin() <= 5) {
                stopwatchString = "Between 2 and 5 min";
            } else if (stopwatch.getElapsedTimeMin() > 5 && stopwatch.getElapsedTimeMin() <= 10) {
                stopwatchString = "Between 5 and 10 min";
            } else if (stopwatch.getElapsedTimeMin() > 10 && stopwatch.getElapsedTimeMin() <= 15) {
                stopwatchString = "Between 10 and 15 min";
            } else if (stopwatch.getElapsedTimeMin() > 15 && stopwatch.getElapsedTimeMin() <= 20) {
                stopwatchString = "Between 15 and 20 min";
            } else if (stopwatch.getElapsedTimeMin() > 20 && stopwatch.getElapsedTimeMin() <= 30) {
                stopwatchString = "Between 20 and 30 min";
            } else if (stopwatch.getElapsedTimeMin() > 30 && stopwatch.getElapsedTimeMin() <= 45) {
                stopwatchString = "Between 30 and 45 min";
            } else if (stopwatch.getElapsedTimeMin() > 45 && stopwatch.getElapsedTimeMin() <= 59) {
                stopwatchString = "Between 45 and 59 min";
            }
            // Largest hour bucket first so each one can be reached
            if (stopwatch.getElapsedTimeHour() >= 6) {
                stopwatchString = "More than six hours";
            } else if (stopwatch.getElapsedTimeHour() >= 5) {
                stopwatchString = "More than five hours";
            } else if (stopwatch.getElapsedTimeHour() >= 4) {
                stopwatchString = "More than four hours";
            } else if (stopwatch.getElapsedTimeHour() >= 3) {
                stopwatchString = "More than three hours";
            } else if (stopwatch.getElapsedTimeHour() >= 2) {
                stopwatchString = "More than two hours";
            } else if (stopwatch.getElapsedTimeHour() >= 1) {
                stopwatchString = "More than one hour";
            }

            Log.d("TAG", "trackStopwatchTime: " + stopwatchString);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_breathwork, container, false);
        // The model is scoped to the activity, so other fragments on the same activity share these
        // values.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        setUI();

        // These static flags are reset every time the view is created, because they outlive the
        // fragment instance.
        isBreathWorkPlaying = false;
        count = 0;

        isFirstTimeRunning = true;

        // Passes the static views to the shared model; setUI must have assigned them first.
        sharedViewModel.setBreathWorkCircleText(breathworkCircleText);
        sharedViewModel.setBreathWorkCircleImageView(breathworkCircle);

        isTimerPaused = false;

        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(false);

        // A running session hides the timer button, so a breathwork timer cannot be started
        // alongside the session timers.
        if (UserDefaultsController.getIsSessionPlaying(getActivity()) == true) {
            timerImage.setVisibility(View.GONE);
        }

        getSharedViewModel();

        setUpVolumeButton();
        setFloatingButtonOnClickListeners();
        setCircleOnClick();
        setCloseButtonOnClick();
        setBreathWorkButtons();
        setTimerButton();
        setUpInfoBox();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count is reset when the fragment is destroyed, not when its view is destroyed.
        releaseMediaPlayer();
        count = 0;
    }


}
