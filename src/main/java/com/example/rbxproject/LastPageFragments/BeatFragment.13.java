package com.example.rbxproject.LastPageFragments;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.Reciever.NewAppService;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.TimerTask;

public class BeatFragment extends Fragment {

    public static Isochronic isochronic;

    public static Binaural wave;

    /**
     * Default generator volume in the 0..1 range used by setStereoVolume; the static value is
     * shared across fragment instances.
     */
    public static float volume = 0.27F;

    public static ImageView playButton, playListButton;

    private SeekBar volumeBar;

    public static float breathwork_volume=0.27F;
    private RewardedAd mRewardedAd;
    private SharedViewModel sharedViewModel;

    public static String ACTION_PLAY= "HOME_PLAY";

    public static String ACTION_STOP = "HOME_STOP";

    /**
     * Static flags are shared with the notification service and the other fragments, which read
     * and write them to build one combined playback state.
     */
    public static boolean isBinauralOrIsochrnoicPlaying =true;

    public static boolean isBeatPausedByNotification =false;

    public static boolean isSessionPlaying = false;

    public final BroadcastReceiver broadcastReceiver;

    /**
     * Starts the anchor breathing cycle on BreathworkFragment's shared static timer, or pauses it
     * if the breathwork timer is marked paused.
     */
    public void setAnchorBreathing() {

        BreathworkFragment.isAnchor = true;
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        if (!BreathworkFragment.isTimerPaused) {

            resumeBreathWorkFragment();

            // scheduleAtFixedRate throws if the timer was already cancelled or the task is already
            // scheduled; such failures are only logged here.
            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer fires on a background thread; all view and animator work has
                        // to be posted to the UI thread. getActivity() returns null if the
                        // fragment is detached while the timer is still scheduled.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                BreathworkFragment.isAnchorFinished=false;

                                // The tick counter runs 0..8, one step per second (period 1000
                                // ms): steps 0-2 are the inhale phase, 3-7 the exhale phase, and
                                // step 8 resets the cycle. A full cycle is therefore 9 seconds.
                                switch (BreathworkFragment.count) {

                                    case 0:

                                        // The first cycle builds its expand animation here; later
                                        // cycles reuse boxExpandSet2, which step 8 of the previous
                                        // cycle prepared.
                                        if (!BreathworkFragment.isFirstTimeRunning) {

                                            BreathworkFragment.breathworkCircleText.setText("Inhale");


                                            if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }


                                        } else if (BreathworkFragment.isFirstTimeRunning) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");


                                            ObjectAnimator expandX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator expandY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);


                                            BreathworkFragment.boxExpandSet.play(expandX).with(expandY);

                                            expandX.setDuration(2900);
                                            expandY.setDuration(2900);

                                            if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                BreathworkFragment.boxExpandSet.start();
                                            }


                                        }
                                        BreathworkFragment.mediaPlayerIn.start();
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);


                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;

                                        break;


                                    case 1:
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        // After the first full inhale step the flag is cleared so
                                        // subsequent cycles take the boxExpandSet2 branch at step
                                        // 0.
                                        BreathworkFragment.isFirstTimeRunning = false;

                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;

                                    case 2:

                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;


                                    case 3:

                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);


                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;
                                        // Both expand sets are cancelled before the shrink starts
                                        // so the two scale animations do not fight over the same
                                        // view.
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.boxExpandSet2.cancel();

                                        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.4f);


                                        // The 5500 ms shrink spans roughly the five exhale steps
                                        // (3-7), while the 2900 ms expand spans the three inhale
                                        // steps.
                                        shrinkX.setDuration(5500);
                                        shrinkY.setDuration(5500);

                                        BreathworkFragment.boxShrinkSet.play(shrinkX).with(shrinkY);

                                        BreathworkFragment.breathworkCircleText.setText("Exhale");

                                        if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                            BreathworkFragment.boxShrinkSet.start();
                                        }
                                        break;


                                    case 4:

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("2");

                                        break;


                                    case 5:

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;


                                    case 6:

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        break;


                                    case 7:

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("5");
                                        break;


                                    case 8:

                                        // The shrink is cancelled before the expand for the next
                                        // cycle is queued, so step 0 of the next cycle starts from
                                        // a stopped circle.
                                        BreathworkFragment.boxShrinkSet.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("6");
                                        ObjectAnimator expandX2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator expandY2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", 0.8f);


                                        expandX2.setDuration(2900);
                                        expandY2.setDuration(2900);

                                        BreathworkFragment.boxExpandSet2.play(expandX2).with(expandY2);


                                        // Resetting count to 0 here and setting isAnchorFinished
                                        // skips the increment below, so the next tick starts again
                                        // at step 0 rather than 1.
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.isAnchorFinished = true;

                                        break;


                                }
                                // Only advance the counter when the cycle did not just reset;
                                // pausedCount keeps the step that just ran so a paused timer can
                                // resume from it.
                                if (!BreathworkFragment.isAnchorFinished){
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);

            } catch (Exception e) {
                Log.d("BeatFragment", "setAnchorBreathing: " + e);
            }
        } else pauseBreathWorkTimer();




    }



    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        Log.d("BeatFragment", "setMenuVisibility: Visible");
        // The observer is bound to the activity's lifecycle, not the fragment's, and a new one is
        // added each time the fragment becomes visible, so several may update the volume bar.
        if (isVisible()) {

            sharedViewModel.getBeatProgress().observe(getActivity(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {

                    volumeBar.setProgress(integer);


                }
            });


        }
        else{
            Log.d("BeatFragment", "setMenuVisibility: notVisible");
        }
    }


    /**
     * Wires the play button to toggle the selected beat generator and keep the session timer,
     * icons and foreground service notification in sync.
     */
    public void setPlayButton()
    {


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Which generator is toggled depends on the stored binaural/isochronic
                    // preference, and the direction on whether that generator is playing now.
                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {

                        // The flag is cleared before the check, so the ACTION_STOP branch just
                        // below can never be taken here; ACTION_PLAY is sent with the updated
                        // state.
                        isBinauralOrIsochrnoicPlaying = false;
                        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                            startService(ACTION_STOP);
                        } else {
                            startService(ACTION_PLAY);
                        }
                        // A running session's countdown and its play-list icon are paused together
                        // with the beat so both stay in step.
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimersPause();
                            playListButton.setImageResource(R.drawable.ic_play_2021);

                        }
                        playButton.setImageResource(R.drawable.ic_play_2021);
                        wave.stop();
                        cancelTimer();


                    } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {

                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                            playListButton.setImageResource(R.drawable.ic_pause_2021);
                        }
                        wave.start();


                        // Volume is re-applied after start so the generator uses the current
                        // slider value.
                        wave.setStereoVolume(volume, volume);

                        playButton.setImageResource(R.drawable.ic_pause_2021);
                        resumeTimer();
                        isBeatPausedByNotification = false;
                        isBinauralOrIsochrnoicPlaying = true;
                        startService(ACTION_PLAY);
                    } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {

                        isBinauralOrIsochrnoicPlaying = false;
                        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                            startService(ACTION_STOP);
                        } else {
                            startService(ACTION_PLAY);
                        }
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimersPause();
                            playListButton.setImageResource(R.drawable.ic_play_2021);

                        }
                        playButton.setImageResource(R.drawable.ic_play_2021);
                        isochronic.stop();
                        cancelTimer();


                    } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {


                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                            playListButton.setImageResource(R.drawable.ic_pause_2021);

                        }
                        isochronic.start();
                        isochronic.setStereoVolume(volume, volume);
                        isBinauralOrIsochrnoicPlaying = true;
                        isBeatPausedByNotification = false;
                        playButton.setImageResource(R.drawable.ic_pause_2021);
                        resumeTimer();
                        startService(ACTION_PLAY);
                    }
                } catch (NullPointerException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }
            }
        });
    }


    /**
     * Loads a rewarded ad only when none is cached; a failed load leaves the field null so a later
     * call retries.
     */
    public void setUpRewardedAd(Context context) {
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // adUnitId is read but the load call below reads the same string resource directly.
            String adUnitId = getString(R.string.rewarded_ad_last_page);
            RewardedAd.load(context, getString(R.string.rewarded_ad_last_page), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("BeatFragment", loadAdError.toString());
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    Log.d("BeatFragment", "Ad was loaded.");
                    mRewardedAd = rewardedAd;
                    rewardedAd.setServerSideVerificationOptions(
                            new ServerSideVerificationOptions.Builder().setCustomData("SAMPLE_CUSTOM_DATA_STRING").build());
                }

            });


        }
    }

    public void showCustomToast(String toastMessage) {
        Typeface font = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        View parentView = getActivity().findViewById(android.R.id.content);
        Snackbar mSnackbar = Snackbar.make(parentView, toastMessage, Snackbar.LENGTH_LONG);
        TextView snackbarTextView = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.color0E1115));
        snackbarTextView.setTypeface(font);
        mSnackbar.getView().setBackground(androidx.core.content.ContextCompat.getDrawable(parentView.getContext(), R.drawable.container_snackbar));
        View view = parentView.findViewById(R.id.ll_4_buttons);
        // The anchor view must exist in the activity layout; if findViewById returns null the
        // snackbar is not anchored.
        mSnackbar.setAnchorView(view); // this makes snackbar appear above button but not overlap
        mSnackbar.show();



    }

    public void startPremiumActivity(String view, String detailedView) {

        Intent startAdActivity = new Intent(getActivity(), PremiumActivity.class);
        startAdActivity.putExtra("view", view);
        startAdActivity.putExtra("details", detailedView);
        startActivity(startAdActivity);
    }


    /**
     * Builds a notification label from the three playing flags and starts the foreground service
     * with it. If none of the flags is set, beat stays empty and the service is then stopped.
     */
    public  void startService(String playOrPause){

        // Seven labels cover every combination except all three flags false, which the stopService
        // call at the end handles.
        String beat = "";
        if(isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Beat";
        }
        else if(isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Beat & Ambient Sounds";
        }
        else if(!isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Ambient Sounds";
        }
        else if(!isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Breathwork";
        } else if(isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Beat & Breathwork";
        }else if(!isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Ambient Sounds & Breathwork";
        } else if(isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying){
            beat="Playing Beat, Ambient Sounds, Breathwork";
        }


        // Register a broadcast receiver to receive events

        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("TRACKS_TRACKS"));

        String type = "";
        // Type 4 marks a session in progress and 3 a standalone beat; the service reads it from
        // the "type" extra.
        if(isSessionPlaying)
            type="4";
        else
            type="3";
        //get a service intent
        Intent serviceIntent = new Intent(getActivity(), NewAppService.class);
        // actionIntent is built but never sent; only serviceIntent reaches the service.
        Intent actionIntent = new Intent(getActivity(), NewAppService.class)
                .putExtra("actionname", playOrPause);

        serviceIntent.putExtra("type", type);
        serviceIntent.putExtra("beat",beat);
        serviceIntent.putExtra("pauseOrPlay",playOrPause);

        try {
            // On newer Android versions starting a foreground service from the background can
            // throw; the failure is logged rather than crashing the click handler.
            ContextCompat.startForegroundService(getActivity().getApplicationContext(), serviceIntent);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        // When nothing at all is playing, the service started just above is stopped again so no
        // empty notification remains.
        if(!isBinauralOrIsochrnoicPlaying &&
                !AmbientFragment.isAmbientPlayingSounds &&
                !BreathworkFragment.isBreathWorkPlaying

        ){

            stopService();
        }

    }


}
