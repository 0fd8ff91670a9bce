package com.example.rbxproject.LastPageFragments;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeatFragment extends Fragment {

    private int savedImage;
    public int ID;
    private float saveThisBeat;
    private float saveThisCarrier;
    private String category = "";
    private boolean didCheckIfBelow500Milliseconds =false;
    private RelativeLayout rl_top_icons;
    private boolean isBeatLocked  = false;
    private ImageView emptyFavorite;
    private ImageView filledFavorite;

    public static String ACTION_PLAY = "HOME_PLAY";
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isCustomBeatPlaying = false;
    private SharedViewModel sharedViewModel;

    public static Binaural wave;
    public static Isochronic isochronic;
    public static float volume = 0.27f;
    public static Integer sessionNumber;
    public static boolean isCustomBeat;
    public static boolean isFavoriteBeat ;

    public static ImageView playButton,playListButton,playAndPauseButtonGlobalDialog;
    public static TextView titleText,beatText;
    public static TextView sessionText;
    public static MixpanelAPI mixpanelAPI;
    public static String MIX_PANEL_LAST_PAGE = "Final_Page_Beat_Name";
    public static int  currentCountDownTimer =0;
    public static long milliInFuture = 0;
    public static boolean isSessionRestarted = false;
    public static CountDownTimer[] countDownTimers;
    public static List<SessionCustom> sessionCustomBeats;

    /**
     * This applies when the beat and ambient sounds are paused but breathwork is still active. The
     * service is started, and only the breathing pattern whose flag alone is set is resumed.
     */
    private void playPausedBreathWorkNotification(){
        if (isBinauralOrIsochrnoicPlaying == false && AmbientFragment.isAmbientPlayingSounds == false && BreathworkFragment.isBreathWorkPlaying == true)
        {

            startService(ACTION_PLAY);

            // Exactly one pattern flag must be true. If more than one is set, none of these
            // branches runs.
            if (BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isBoxBreathing == true) {

                resumeBoxBreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isFourSevenEight == true) {

                resume478BreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isThreeNine == true) {

                resume39BreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isFourSevenEight == false & BreathworkFragment.isAnchor == true) {

                resumeAnchorONLY();
            }
        }
    }


    /**
     * Three launch forms are checked one after another. The first uses prefixed keys with IDENTITY
     * above 0. The second uses plain keys with IDENTITY above 0, which is marked as a favourite.
     * The third has no IDENTITY, so the default -1 is returned, and it is treated as a custom
     * beat, which hides the favourite and top icons.
     */
    private void playWave(){

        Intent intent = getActivity().getIntent();
        if (intent != null){

            String title = intent.getStringExtra("com.example.therealbinauralexample.TITLE");
            String description = intent.getStringExtra("com.example.therealbinauralexample.DESCRIPTION");
            int image = intent.getIntExtra("com.example.therealbinauralexample.IMAGE", 0);
            int identity = intent.getIntExtra("com.example.therealbinauralexample.IDENTITY" ,0);
            float carrier = intent.getFloatExtra("com.example.therealbinauralexample.CARRIER", 0);
            float beat = intent.getFloatExtra("com.example.therealbinauralexample.BEAT", 0);
            String category = intent.getStringExtra("com.example.therealbinauralexample.CATEGORY");
            boolean isLocked = intent.getBooleanExtra("com.example.therealbinauralexample.LOCKED", false);

            // With no identity extra, getIntExtra returns 0, so this branch is skipped.
            if(identity > 0){


                try {

                    // Both generators use the same carrier and beat, but only the binaural one
                    // starts. The isochronic one is kept ready for switching modes.
                    wave = new Binaural(carrier, beat);
                    isochronic = new Isochronic(carrier, beat);
                    saveThisCarrier = carrier;
                    saveThisBeat = beat;


                    // The saved flag records binaural as the active mode. Other methods read it to
                    // decide which generator to resume.
                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);

                    wave.start();
                    // The volume is applied after start, using the shared static level.
                    wave.setStereoVolume(volume, volume);

                    ID = identity;
                    savedImage = image;

                    titleText.setText(title);
                    beatText.setText(description);
                    this.category = category;

                    sharedViewModel.selectWave(wave);
                    sharedViewModel.selectIsochrnoic(isochronic);

                    isBeatLocked = isLocked;

                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_LAST_PAGE, titleText.getText().toString());
                        mixpanelAPI.track("FinalPageBeatName",props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                catch (IllegalStateException e){
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Log.d("BeatFragment", "playWave: "+e);
                }
            }
        }

        Intent intent2 = getActivity().getIntent();

        // Default -1 means the extra is missing. The intent3 block below depends on this same
        // sentinel.
        int ID = intent2.getIntExtra("IDENTITY" ,-1);

            if (intent2 != null && ID > 0) {
                String title = intent2.getStringExtra("TITLE");
                String description = intent2.getStringExtra("DESCRIPTION");
                int image = intent2.getIntExtra("IMAGE", 0);
                float carrier = intent2.getFloatExtra("CARRIER", 0);
                float beat = intent2.getFloatExtra("BEAT", 0);
                String category = intent2.getStringExtra("CATEGORY");
                boolean isLocked = intent2.getBooleanExtra("LOCKED", false);
                if (ID > 0){

                    try {
                        wave = new Binaural(carrier, beat);
                        isochronic = new Isochronic(carrier, beat);
                        saveThisCarrier = carrier;
                        saveThisBeat = beat;


                        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);

                        wave.start();
                        wave.setStereoVolume(volume, volume);

                        this.ID = ID;
                        savedImage = image;

                        titleText.setText(title);
                        beatText.setText(description);
                        this.category = category;

                        isBeatLocked = isLocked;

                        isFavoriteBeat = true;

                        sharedViewModel.selectWave(wave);
                        sharedViewModel.selectIsochrnoic(isochronic);

                        JSONObject props = new JSONObject();
                        try {
                            props.put(MIX_PANEL_LAST_PAGE, titleText.getText().toString());
                            mixpanelAPI.track("FinalPageBeatName",props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                } catch (IllegalStateException e){
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        Log.d("BeatFragment", "playWave: "+e);
                    }
                }
            }

        Intent intent3 = getActivity().getIntent();

        // A different default, -2, separates a missing IDENTITY from one stored as -1. Only an
        // actual -1 value reaches the custom-beat branch.
        int ID2 = intent3.getIntExtra("IDENTITY" ,-2);

        if (intent3 != null && ID2 == -1) {
            String title = intent3.getStringExtra("TITLE");
            String description = intent3.getStringExtra("DESCRIPTION");
            float carrier = intent3.getFloatExtra("CARRIER", 0);
            float beat = intent3.getFloatExtra("BEAT", 0);


                // A carrier of 0, the default for a missing extra, means there is no custom beat
                // to play.
                if(carrier >0){

                    try {

                        isCustomBeatPlaying = true;
                        wave = new Binaural(carrier, beat);
                        isochronic = new Isochronic(carrier, beat);
                        saveThisCarrier = carrier;
                        saveThisBeat = beat;


                        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);

                        wave.start();
                        wave.setStereoVolume(volume, volume);

                        titleText.setText(title);
                        beatText.setText(description);
                        category = "Custom";

                        emptyFavorite.setVisibility(View.GONE);
                        filledFavorite.setVisibility(View.GONE);

                        sharedViewModel.selectWave(wave);

                        isCustomBeat = true;

                        sharedViewModel.selectIsochrnoic(isochronic);

                        rl_top_icons.setVisibility(View.GONE);
                    }
                    catch (IllegalStateException e){
                        FirebaseCrashlytics.getInstance().log(e.toString());
                        Log.d("BeatFragment", "playWave: "+e);
                    }
                }
            }
        }


    /**
     * This is like the breathwork-only resume, but the beat is playing too, so the saved-mode
     * generator is resumed if it is stopped.
     */
    private void playWaveAndBreathWork(){

        if (isBinauralOrIsochrnoicPlaying == true && AmbientFragment.isAmbientPlayingSounds == false && BreathworkFragment.isBreathWorkPlaying == true) {

            startService(ACTION_PLAY);

            if (BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isBoxBreathing == true) {

                resumeBoxBreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isFourSevenEight == true) {

                resume478BreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isFourSevenEight == false && BreathworkFragment.isAnchor == false & BreathworkFragment.isThreeNine == true) {

                resume39BreathingONLY();
            }
            if (BreathworkFragment.isBoxBreathing == false && BreathworkFragment.isThreeNine == false && BreathworkFragment.isFourSevenEight == false & BreathworkFragment.isAnchor == true) {

                resumeAnchorONLY();
            }
            // The saved flag picks binaural or isochronic. A generator that is already playing is
            // not restarted.
            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);

                 // The session countdown resumes only if a session was marked as playing.
                 if (UserDefaultsController.getIsSessionPlaying(getActivity())){
                     countDownTimerResume();
                     playListButton.setImageResource(R.drawable.ic_pause_2021);
                 }

                resumeTimer();

                wave.start();
                wave.setStereoVolume(volume, volume);


            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                //SHOW PAUSE NOT PLAY
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);

                if (UserDefaultsController.getIsSessionPlaying(getActivity())){
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }

                isochronic.start();
                isochronic.setStereoVolume(volume, volume);

                resumeTimer();
            }
        }

    }

    private void restartSession(){

        // A restart always resets the volume to the default level before the timers are rebuilt.
        volume = .27f;
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        // There is one timer per session item, and the array is rebuilt on every restart.
        // sessionNumber must be a valid index into sessionCustomBeats, or get() throws.
        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {

            // milliInFuture is kept only when isSessionRestarted is true, so a resumed session
            // continues from the played time. Otherwise every timer starts from the full length.
            if (isSessionRestarted == false){
                 milliInFuture = 0;
            }
            Log.d("BeatFragment", "onChanged: "+ currentCountDownTimer);

            final int finalI = i;
            // Each step runs its full length plus one extra second, less the time already played:
            // milliInFuture grows by 100 on every tick. Example: a 60 s step that had played 2000
            // ms before a restart is built as 60000 + 1000 - 2000 = 59000 ms.
            countDownTimers[i] = new CountDownTimer(((sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds())*1000)+1000  - milliInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // A null wave means nothing was built yet. The first tick then builds both
                    // generators from this step's left and right values, but starts only the one
                    // the saved binaural flag selects.
                    if (wave == null){

                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume,volume);
                            wave.start();

                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume,volume);

                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);

                        }
                        else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())){

                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume,volume);

                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume,volume);
                            isochronic.start();

                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);
                        }
                    }

                     // This matches the 100 ms tick interval, so milliInFuture tracks the time
                     // played in the current step.
                     milliInFuture += 100;
                     // The played offset has been used once by now, so later rebuilds start from
                     // zero unless isSessionRestarted is set again.
                     isSessionRestarted = false;
                     sessionText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                    // The right-channel value is shown as the beat frequency in Hz.
                    beatText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight() +"Hz");
                }
                @Override
                public void onFinish() {
                    //CHECK FOR NEXT LAYER

                  if (finalI +1 < sessionCustomBeats.get(sessionNumber).getSessionItems().size()){
                      didCheckIfBelow500Milliseconds = false;
                      // The played offset is cleared so that the next step does not have time cut
                      // from it.
                      milliInFuture = 0;
                      countDownTimers[finalI].cancel();
                      currentCountDownTimer = finalI + 1;
                      sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                      startNewSessionCountDownTimerOnTickResets();


                      // Whichever generator is playing is stopped, released and rebuilt for the
                      // next item, then started again. The other one is rebuilt but left stopped,
                      // so switching mode later uses the new frequencies.
                      if (wave.getIsPlaying()){
                          wave.stop();
                          wave.release();
                          wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getRight());
                          wave.start();
                          wave.setStereoVolume(volume, volume);

                          isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getRight());
                          isochronic.setStereoVolume(volume, volume);

                          // Both new instances are passed to the shared view model, so observers
                          // do not hold released generators.
                          sharedViewModel.selectIsochrnoic(isochronic);
                          sharedViewModel.selectWave(wave);

                      }else if (isochronic.getIsPlaying()){
                          isochronic.stop();
                          isochronic.release();
                          isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getRight());
                          isochronic.start();
                          isochronic.setStereoVolume(volume, volume);

                          wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI+1).getRight());
                          wave.setStereoVolume(volume, volume);

                          sharedViewModel.selectIsochrnoic(isochronic);
                          sharedViewModel.selectWave(wave);

                      }

                  }
                  else{
                      countDownTimersPause();
                      setUpReplayButton();
                  }

                }
            };
        }
        // The array is shared before any timer starts, so other screens can pause or resume the
        // same timer objects.
        sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);
        // Only the timer for the current step is started. Later timers are started from onFinish,
        // one after another. currentCountDownTimer must be below the item count or the array index
        // throws.
        countDownTimers[currentCountDownTimer].start();
    }


  }
