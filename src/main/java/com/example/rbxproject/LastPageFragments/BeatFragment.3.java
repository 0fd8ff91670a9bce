package com.example.rbxproject.LastPageFragments;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for binaural beat section of ROOMS.
 */
public class BeatFragment extends Fragment {

    /**
     * These are the action strings sent to the playback service to start or stop the notification
     * controls.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";

    public static HomeAmbientAdapter ambientAdapter;
    public static Binaural wave;
    public static Isochronic isochronic;
    public static List<SessionCustom> sessionCustomBeats;
    public static TextView titleText, sessionText, sessionTitle, beatText;
    public static ImageView playListIcon, playButton, playListButton, playAndPauseButtonGlobalDialog;
    public static Button timerImage;
    public static Integer sessionNumber;
    public static SessionCustomViewModel sessionCustomViewModel;
    /**
     * This is the stereo volume applied to every beat. The same value is used for the left and
     * right channels.
     */
    public static float volume = 0.27f;
    /**
     * This is the index into countDownTimers of the item now playing.
     */
    public static int currentCountDownTimer = 0;
    /**
     * This is the elapsed milliseconds within the current session item, counted in 100 ms ticks.
     */
    public static long milliInFuture = 0;
    public static CountDownTimer[] countDownTimers;

    /**
     * Global for isSessionHasBeenRestarted.
     */
    public static boolean isSessionRestarted = false;

    public static boolean isCustomBeat = false;
    public static boolean isSession = false;
    public static boolean isRecentActivitySession = false;

    private boolean didCheckIfBelow500Milliseconds = false;

    private ImageView filledFavorite, emptyFavorite;
    private TextView nowPlayingSessionTextView;

    // Shares data across fragments using ViewModel
    private SharedViewModel sharedViewModel;

    public static int time = 0; //this is argument for timer
    public static int totalAmountOfSessions = 0; //this is argument for timer
    /**
     * This flags the beat as one of the sources that the pause and resume methods consider.
     */
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isAmbientPausedByNotification = false;
    public static boolean isSessionPlaying = false;

    /**
     * This pauses whatever is audible. Ambient loops and the breathwork timer are paused only when
     * all three sources are flagged as playing. The beat is then stopped according to the stored
     * binaural or isochronic choice.
     */
    private void pauseAllThree() {

        if (AmbientFragment.isAmbientPlayingSounds &&
                BreathworkFragment.isBreathWorkPlaying
                && isBinauralOrIsochrnoicPlaying) {



            startService(ACTION_STOP);

            pauseAllCurrentlyPlayingSoundLoops();

            pauseBreathWorkTimer();


    }
        // The stored preference, not the flags on the fields, decides which generator is checked
        // and stopped.
        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
            if (wave.getIsPlaying()) {
                startService(ACTION_STOP);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                // Session timers are paused only while a session is marked as playing. A lone beat
                // has no timer array.
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                countDownTimersPause();
                playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                wave.stop();
                cancelTimer();
            }
        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
            if (isochronic.getIsPlaying()) {

                startService(ACTION_STOP);

                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);

                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                countDownTimersPause();
                playListButton.setImageResource(R.drawable.ic_play_2021);
            }
                isochronic.stop();
                cancelTimer();

        }
     }
    }

    /**
     * Each of the twenty ambient players is paused only if it exists and is playing. Players that
     * were never created are skipped.
     */
    private void pauseAllCurrentlyPlayingSoundLoops() {

        if (ambientAdapter.media0 != null) {
            if (ambientAdapter.media0.isPlaying()) {
                ambientAdapter.media0.pause();
            }
        }

        if (ambientAdapter.media1 != null) {
            if (ambientAdapter.media1.isPlaying()) {
                if (ambientAdapter.media1 != null) {
                    ambientAdapter.media1.pause();
                }
            }
        }
        if (ambientAdapter.media2 != null) {
            if (ambientAdapter.media2.isPlaying()) {
                if (ambientAdapter.media2 != null) {
                    ambientAdapter.media2.pause();
                }

            }
        }
        if (ambientAdapter.media3 != null) {
            if (ambientAdapter.media3.isPlaying()) {
                if (ambientAdapter.media3 != null) {
                    ambientAdapter.media3.pause();
                }
            }
        }
        if (ambientAdapter.media4 != null) {
            if (ambientAdapter.media4.isPlaying()) {
                if (ambientAdapter.media4 != null) {
                    ambientAdapter.media4.pause();
                }
            }
        }
        if (ambientAdapter.media5 != null) {
            if (ambientAdapter.media5.isPlaying()) {
                if (ambientAdapter.media5 != null) {
                    ambientAdapter.media5.pause();
                }
            }
        }
        if (ambientAdapter.media6 != null) {
            if (ambientAdapter.media6.isPlaying()) {
                if (ambientAdapter.media6 != null) {
                    ambientAdapter.media6.pause();
                }
            }
        }
        if (ambientAdapter.media7 != null) {
            if (ambientAdapter.media7.isPlaying()) {
                if (ambientAdapter.media7 != null) {
                    ambientAdapter.media7.pause();
                }
            }
        }
        if (ambientAdapter.media8 != null) {
            if (ambientAdapter.media8.isPlaying()) {
                if (ambientAdapter.media8 != null) {
                    ambientAdapter.media8.pause();
                }
            }
        }
        if (ambientAdapter.media9 != null) {
            if (ambientAdapter.media9.isPlaying()) {
                if (ambientAdapter.media9 != null) {
                    ambientAdapter.media9.pause();
                }
            }
        }
        if (ambientAdapter.media10 != null) {
            if (ambientAdapter.media10.isPlaying()) {
                if (ambientAdapter.media10 != null) {
                    ambientAdapter.media10.pause();
                }
            }
        }
        if (ambientAdapter.media11 != null) {
            if (ambientAdapter.media11.isPlaying()) {
                if (ambientAdapter.media11 != null) {
                    ambientAdapter.media11.pause();
                }
            }
        }
        if (ambientAdapter.media12 != null) {
            if (ambientAdapter.media12.isPlaying()) {
                if (ambientAdapter.media12 != null) {
                    ambientAdapter.media12.pause();
                }
            }
        }
        if (ambientAdapter.media13 != null) {
            if (ambientAdapter.media13.isPlaying()) {
                if (ambientAdapter.media13 != null) {
                    ambientAdapter.media13.pause();
                }
            }
        }
        if (ambientAdapter.media14 != null) {
            if (ambientAdapter.media14.isPlaying()) {
                if (ambientAdapter.media14 != null) {
                    ambientAdapter.media14.pause();
                }
            }
        }
        if (ambientAdapter.media15 != null) {
            if (ambientAdapter.media15.isPlaying()) {
                if (ambientAdapter.media15 != null) {
                    ambientAdapter.media15.pause();
                }
            }
        }
        if (ambientAdapter.media16 != null) {
            if (ambientAdapter.media16.isPlaying()) {
                if (ambientAdapter.media16 != null) {
                    ambientAdapter.media16.pause();
                }
            }
        }
        if (ambientAdapter.media17 != null) {
            if (ambientAdapter.media17.isPlaying()) {
                if (ambientAdapter.media17 != null) {
                    ambientAdapter.media17.pause();
                }
            }
        }
        if (ambientAdapter.media18 != null) {
            if (ambientAdapter.media18.isPlaying()) {
                if (ambientAdapter.media18 != null) {
                    ambientAdapter.media18.pause();
                }
            }
        }
        if (ambientAdapter.media19 != null) {
            if (ambientAdapter.media19.isPlaying()) {
                if (ambientAdapter.media19 != null) {
                    ambientAdapter.media19.pause();
                }
            }
        }

    }


    /**
     * Loops are paused only the first time. isAmbientPausedByNotification stays true, so repeated
     * calls do not pause again until the flag is cleared elsewhere.
     */
    private void pauseAmbientAndBreathWork() {

        if ( AmbientFragment.isAmbientPlayingSounds &&
                BreathworkFragment.isBreathWorkPlaying
                && !isBinauralOrIsochrnoicPlaying) {

            startService(ACTION_STOP);

            if ( !isAmbientPausedByNotification) {
            pauseAllCurrentlyPlayingSoundLoops();
            isAmbientPausedByNotification = true;
            }

            pauseBreathWorkTimer();
        }

    }

    /**
     * This resumes ambient loops only when ambient is the sole active source.
     */
    private void playPausedAmbientSounds() {

        if (AmbientFragment.isAmbientPlayingSounds
                && !BreathworkFragment.isBreathWorkPlaying
                && !isBinauralOrIsochrnoicPlaying) {

            startService(ACTION_PLAY);

            resumeTimer();

            resumeAllCurrentlyCheckedSoundLoops();

        }

    }

        /**
         * This restarts the beat only when it is the sole active source and the chosen generator
         * is not already playing. Repeated calls therefore do not start it twice.
         */
        private void playPausedBinauralIsochronic() {

           if (isBinauralOrIsochrnoicPlaying &&
                    !AmbientFragment.isAmbientPlayingSounds
                   && !BreathworkFragment.isBreathWorkPlaying) {

                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                    if (!wave.getIsPlaying()) {

                        startService(ACTION_PLAY);

                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                        playButton.setImageResource(R.drawable.ic_pause_2021);


                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                               countDownTimerResume();
                               playListButton.setImageResource(R.drawable.ic_pause_2021);
                       }

                        resumeTimer();

                        wave.start();
                        // Volume is applied again after the start, using the shared static level,
                        // which defaults to 0.27 for both channels.
                        wave.setStereoVolume(volume, volume);
                    }
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                    if (!isochronic.getIsPlaying()) {

                        startService(ACTION_PLAY);

                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                        playButton.setImageResource(R.drawable.ic_pause_2021);

                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                             playListButton.setImageResource(R.drawable.ic_pause_2021);
                             }

                        isochronic.start();
                        isochronic.setStereoVolume(volume, volume);

                        resumeTimer();
                }
            }
           }
        }

        private void playCustomSession() {

            // -1 is the default when the intent carries no "SESSION" extra. It means no custom
            // session was asked for.
            sessionNumber = getActivity().getIntent().getIntExtra("SESSION",-1);

            if (sessionNumber != -1) { //if custom sound playing

                isCustomBeat = true;
                isSession = true;
                MainActivity.PageTitle = "Session Page";

                startService(ACTION_PLAY);
                isSessionPlaying = true;


                // All static session state is cleared before the new session loads. Otherwise
                // timers, sounds or elapsed time from a previous session would carry into this
                // one. Clearing wave to null is what triggers the first-beat setup in onTick.
                countDownTimers = null;
                time = 0;
                wave = null;
                isochronic = null;
                totalAmountOfSessions = 0;
                isRecentActivitySession = false;
                sessionCustomBeats = null;
                currentCountDownTimer = 0;
                milliInFuture = 0;
                isSessionRestarted = false;
                sessionCustomViewModel = null;

                UserDefaultsController.saveIsSessionPlaying(getActivity(), true);

                ArrayList<String> strings = new ArrayList<String>();
            ArrayList<Integer> time2 = new ArrayList<Integer>();

                sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);

                // onChanged runs on every emission of the session list, and each run rebuilds the
                // timer array and starts timer 0. The observer is tied to the activity's
                // lifecycle, not to this fragment's.
                sessionCustomViewModel.getAllSessions().observe(getActivity(), new Observer<List<SessionCustom>>() {
                    @Override
                    public void onChanged(final List<SessionCustom> sessionCustoms) {
                        sessionCustomBeats = sessionCustoms;

                        final ArrayList<Integer> time = new ArrayList<Integer>();
                        // sessionNumber is used directly as a list index. It must lie within 0 and
                        // the size of the session list minus one, or get throws.
                        sessionTitle.setText(sessionCustoms.get(sessionNumber).getTitle());

                        for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {

                            strings.add(sessionCustoms.get(sessionNumber).getSessionItems().get(i).getTitle());
                            BeatFragment.time = BeatFragment.time + sessionCustoms.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds();
                            time.add(BeatFragment.time);
                            // After the loop this holds the last item index. For n items it is n -
                            // 1, and for an empty item list it stays 0.
                            totalAmountOfSessions = i;
                            Log.d("BeatFragment", "onChanged: " + time.get(i));
                        }

                        // The running total gets the last item index added, not the item count.
                        // With three items of 60, 120 and 30 seconds, the loop leaves time at 210
                        // and totalAmountOfSessions at 2, so the value handed to the progress
                        // animation is 212.
                        BeatFragment.time = BeatFragment.time + totalAmountOfSessions;

                        // There is one timer per session item, indexed in item order.
                        // currentCountDownTimer points at the one that is running.
                        countDownTimers = new CountDownTimer[sessionCustoms.get(sessionNumber).getSessionItems().size()];

                        for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {

                            currentCountDownTimer = 0;

                            final int finalI = i;

                            Log.d("BeatFragment", "onChanged: chagned " + i);

                            // Each item's timer runs one second longer than the item's own length
                            // and ticks every 100 ms. A 60-second item gives a 61000 ms timer with
                            // about 610 ticks.
                            countDownTimers[i] = new CountDownTimer(sessionCustoms.get(sessionNumber).
                                    getSessionItems().
                                    get(i).getFullTimeSeconds() * 1000 + 1000, 100) {
                                public void onTick(final long millisUntilFinished) {

                                    // wave is null only until the first tick after
                                    // playCustomSession clears it. So this block builds the sounds
                                    // and the progress animation once per session start. Later
                                    // items get their sounds in onFinish instead.
                                    if (wave == null) {

                                        // Set up the progress animate after the countdown timer begins ONLY FOR FIRST BEAT
                                        setProgressAnimate(BeatFragment.time);

                                        // Share the session title as the beat name
                                        sharedViewModel.setSessionBeatName(sessionTitle.getText().toString());

                                        // Both Binaural and Isochronic objects are always built
                                        // from the item's left and right values. Only the one
                                        // matching the stored binaural preference is started. The
                                        // other stays ready so a mode switch elsewhere can start
                                        // it without rebuilding.
                                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                                            // Show the playlist icon
                                            setUpPlayListIcon();
                                            // Create the binaural beat sound for this item
                                            wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                            wave.setStereoVolume(volume, volume);
                                            wave.start();
                                            // Create the isochronic sound that can be called in other methods
                                            isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                            isochronic.setStereoVolume(volume, volume);
                                            // Share the created isochronic beat with other fragments
                                            sharedViewModel.selectIsochrnoic(isochronic);
                                            // Share the created binaural beat with other fragments
                                            sharedViewModel.selectWave(wave);

                                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {

                                            setUpPlayListIcon();
                                            wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                            wave.setStereoVolume(volume, volume);
                                            // Create the isochronic sound that can be called in other methods
                                            isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                            isochronic.setStereoVolume(volume, volume);
                                            isochronic.start();
                                            // Share the created isochronic beat with other fragments
                                            sharedViewModel.selectIsochrnoic(isochronic);
                                            // Share the created binaural beat with other fragments
                                            sharedViewModel.selectWave(wave);
                                        }
                                    }


                                       // This adds up the elapsed time of the current item in 100
                                       // ms steps, one per tick. It is reset to 0 whenever the
                                       // next item starts.
                                       milliInFuture += 100;

                                    Log.d("BeatFragment", "future1" +  milliInFuture);


                                        sessionText.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                                        // The right-channel value is shown as the item's frequency
                                        // label.
                                        beatText.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");


                                    }

                                public void onFinish() {

                                    // The next timer is started only when a later item exists. The
                                    // last item's finish pauses the timers and shows the replay
                                    // button instead.
                                    if (finalI + 1 < sessionCustoms.get(sessionNumber).getSessionItems().size()) {

                                                    didCheckIfBelow500Milliseconds = false;

                                                    milliInFuture = 0;

                                                    // The next timer is started before the sounds are
                                                    // swapped. Its first tick therefore sees a non-null
                                                    // wave and skips the first-beat setup.
                                                    countDownTimers[finalI + 1].start();

                                                    currentCountDownTimer = finalI + 1;

                                                    sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);

                                                    // The timer array and current index are published
                                                    // again so other fragments pause and resume the
                                                    // timer that is running now.
                                                    sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);

                                                // The sound that was playing decides which kind is
                                                // started for the next item. When neither is
                                                // playing, for example while paused, no new sound
                                                // objects are built here.
                                                if (wave.getIsPlaying()) {
                                                    wave.stop();
                                                    // The old sound is stopped and released before its
                                                    // field is replaced. Once the field is reassigned,
                                                    // nothing in this class refers to it any more.
                                                    wave.release();
                                                    wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                                    wave.start();
                                                    wave.setStereoVolume(volume, volume);
                                                    // Create the isochronic sound that can be called in other methods
                                                    isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                                    isochronic.setStereoVolume(volume, volume);
                                                    // Share the created isochronic beat with other fragments
                                                    sharedViewModel.selectIsochrnoic(isochronic);
                                                    // Share the created binaural beat with other fragments
                                                    sharedViewModel.selectWave(wave);

                                                } else if (isochronic.getIsPlaying()) {
                                                    isochronic.stop();
                                                    isochronic.release();
                                                    isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                                    isochronic.start();
                                                    isochronic.setStereoVolume(volume, volume);
                                                    wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                                    wave.setStereoVolume(volume, volume);
                                                    // Share the created isochronic beat with other fragments
                                                    sharedViewModel.selectIsochrnoic(isochronic);
                                                    // Share the created binaural beat with other fragments
                                                    sharedViewModel.selectWave(wave);
                                                }

                                    } else {
                                        // After the last item finishes, the timers are paused and
                                        // the replay button is shown. The sounds are left as they
                                        // are.
                                        countDownTimersPause();
                                        setUpReplayButton();
                                    }
                                }
                            };
                        }


                            // Only the first timer is started here. Each later one is started from
                            // the previous timer's onFinish, so items play strictly in order.
                            countDownTimers[0].start();

                            sharedViewModel.setSessionCustomBeats(sessionCustomBeats);

                            sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);


                    }
                });
                   // These controls are hidden while the session screen is shown. Favorite and
                   // timer controls are also disabled, so they cannot act on a session.
                   filledFavorite.setVisibility(View.INVISIBLE);
                   emptyFavorite.setVisibility(View.INVISIBLE);
                   timerImage.setVisibility(View.INVISIBLE);
                    titleText.setVisibility(View.GONE);
                    timerImage.setEnabled(false);
                    emptyFavorite.setEnabled(false);
                    filledFavorite.setEnabled(false);
                    playListIcon.setVisibility(View.VISIBLE);
                    sessionText.setVisibility(View.VISIBLE);
                    sessionTitle.setVisibility(View.VISIBLE);
                    sharedViewModel.setSessionTextMutableLiveData(sessionText);
                    nowPlayingSessionTextView.setVisibility(View.VISIBLE);

                    } else if (isRecentActivitySession && sessionNumber != -1) { //if playing recent activity session

                    } else {
                                                //if custom/session sound not playing
                    Log.d("BeatFragment", "playCustomBeatSound: not custom sound");
                }
                }

}
