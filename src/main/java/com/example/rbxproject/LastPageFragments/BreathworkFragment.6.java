package com.example.rbxproject.LastPageFragments;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import java.util.Timer;

/**
 * Breathwork screen state is held in static fields so the Ambient and Beat screens and the timer
 * code can read and change it; every instance of this fragment shares the same values.
 */
public class BreathworkFragment extends Fragment {
    public static Timer breathWorkTimer;
    /**
     * Set to true once the shrink-to-start animation ends after a technique switch, so the next
     * circle tap begins a fresh cycle.
     */
    public static boolean isFirstTimeRunning;
    /**
     * The four technique flags are kept mutually exclusive: every selection handler sets exactly
     * one of them true and the other three false.
     */
    public static boolean isFourSevenEight;
    public static boolean isThreeNine;
    public static boolean isBoxBreathing;
    public static boolean isAnchor;
    /**
     * Reset to false together with count and pausedCount whenever a technique is chosen, so a new
     * timer never resumes an old paused position.
     */
    public static boolean isTimerPaused;
    public static int pausedCount;
    public static int count;
    private SharedViewModel sharedViewModel;
    /**
     * Starts as "Box", matching setBreathWorkButtons, which marks box breathing as the active
     * technique before any click.
     */
    private static String selectedBreathwork = "Box";
    private TextView infoBoxBreathWorkText;
    private TextView infoTitle;
    private TextView breathwork_title;
    private Button anchorButton;
    private Button threeNineButton;
    private Button fourSevenEightButton;
    private Button boxButton;
    public static ImageView breathworkCircle;
    public static TextView breathworkCircleText;
    public static ImageView pause_play_breathwork;
    /**
     * Shared animator sets for the expand and shrink phases of the circle; each selection handler
     * cancels all three before the new technique begins.
     */
    public static AnimatorSet
            boxShrinkSet = new AnimatorSet(),
            boxExpandSet = new AnimatorSet(),
            boxExpandSet2 = new AnimatorSet();
    public static boolean isBreathWorkPlaying;

    // Wires the breathwork selection buttons: each one resets the UI, pauses breathwork playback
    // and restarts the breathwork timer for the chosen technique.
    private void setBreathWorkButtons() {
        // Box breathing is the default technique until a button is clicked, in line with
        // selectedBreathwork starting as "Box".
        isBoxBreathing = true;
        breathworkCircle.setEnabled(true);

        /*
         *  Set Listeners for buttons
         */

        boxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before selectedBreathwork changes, so the session duration is recorded
                // against the technique that was running until now.
                trackDurationOfBreathworkToMixpanel();
                selectedBreathwork = "Box";
                trackMixpanelButtonClick(selectedBreathwork);
                breathwork_title.setText("Box Breathing");
                infoBoxBreathWorkText.setText(getActivity().getResources().getString(R.string.box_breathing));
                infoTitle.setText("Box Breathing");
                // The circle is not clickable until the shrink animation below ends, so a tap
                // cannot start a cycle while the reset is still in progress.
                breathworkCircle.setClickable(false);
                boxExpandSet.cancel();
                boxExpandSet2.cancel();
                boxShrinkSet.cancel();

                // The chosen technique's own button is disabled, so clicking it again cannot
                // restart it; the other three stay enabled.
                boxButton.setEnabled(false);
                fourSevenEightButton.setEnabled(true);
                threeNineButton.setEnabled(true);
                anchorButton.setEnabled(true);
                // Called once the running animators have been cancelled and before playback state
                // is reset.
                recreateMediaPlayers();

                boxButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                boxButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected_breathwork_button));
                fourSevenEightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                fourSevenEightButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                threeNineButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                threeNineButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                anchorButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                anchorButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                // Handle Media Play pause Stuff
                sharedViewModel.setIsBreathWorkPlaying(false);
                // The play icon is set on all three screens, since each one shows a breathwork
                // play/pause control.
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                isBreathWorkPlaying = false;
                // isBreathWorkPlaying was set false on the line above, so only the other two
                // sources matter: if neither ambient nor beat sound is playing the service is
                // stopped, and in the other three cases it is sent ACTION_PLAY.
                if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    BeatFragment.stopService();
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }

                // Make click start a new breath cycle after exiting current cycle
                isBoxBreathing = true;
                isFourSevenEight = false;
                isThreeNine = false;
                isAnchor = false;
                // The old timer is null only before the first selection; cancel ends its thread
                // and any scheduled tasks, and purge drops the cancelled tasks from its queue.
                if (breathWorkTimer != null) {
                    breathWorkTimer.cancel();
                    breathWorkTimer.purge();
                }
                // A fresh Timer is needed because a cancelled Timer cannot take any more tasks.
                breathWorkTimer = new Timer();
                count = 0;
                pausedCount =0;
                isTimerPaused = false;
                // Shrinks the circle to 40% of full size over 500 ms; the circle becomes clickable
                // again only in the end action, after the shrink has finished.
                breathworkCircle.animate().scaleX(.4f).scaleY(.4f).setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                breathworkCircle.clearAnimation();
                                // Run at the end of the animation: it marks that the next tap
                                // begins a new cycle and shows "Start" on the circle.
                                isFirstTimeRunning = true;
                                breathworkCircle.setClickable(true);
                                breathworkCircleText.setText("Start");
                            }
                        });

            }
        });

        fourSevenEightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records duration for the outgoing technique before selectedBreathwork changes to
                // "Relax".
                trackDurationOfBreathworkToMixpanel();
                selectedBreathwork = "Relax";
                trackMixpanelButtonClick(selectedBreathwork);
                breathwork_title.setText("Relaxing Breath");
                infoBoxBreathWorkText.setText(getActivity().getResources().getString(R.string.relaxing_breath));
                infoTitle.setText("Relaxing Breath");
                // Same reset sequence as box breathing: the circle is locked, animators are
                // cancelled, the selected button is disabled and players are recreated.
                breathworkCircle.setClickable(false);
                boxExpandSet.cancel();
                boxExpandSet2.cancel();
                boxShrinkSet.cancel();

                boxButton.setEnabled(true);
                fourSevenEightButton.setEnabled(false);
                threeNineButton.setEnabled(true);
                anchorButton.setEnabled(true);
                recreateMediaPlayers();

                boxButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                boxButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                fourSevenEightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                fourSevenEightButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected_breathwork_button));
                threeNineButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                threeNineButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                anchorButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                anchorButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                sharedViewModel.setIsBreathWorkPlaying(false);

                // Make click start a new breath cycle after exiting current cycle
                isBoxBreathing = false;
                isFourSevenEight = true;
                isThreeNine = false;
                isAnchor = false;
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                isBreathWorkPlaying = false;
                // breathwork is already off, so the service is kept running with ACTION_PLAY if
                // ambient or beat sound still plays, and stopped otherwise.
                if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    BeatFragment.stopService();
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                // Replaces the timer; a cancelled Timer cannot be rescheduled, so a new one is
                // created.
                if (breathWorkTimer != null) {
                    breathWorkTimer.cancel();
                    breathWorkTimer.purge();
                }
                breathWorkTimer = new Timer();
                count = 0;
                pausedCount =0;
                isTimerPaused = false;
                // The 500 ms shrink to 0.4 scale ends by unlocking the circle and showing "Start"
                // for the new technique.
                breathworkCircle.animate().scaleX(.4f).scaleY(.4f).setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                breathworkCircle.clearAnimation();
                                isFirstTimeRunning = true;
                                breathworkCircle.setClickable(true);
                                breathworkCircleText.setText("Start");
                            }
                        });
            }
        });

        threeNineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the outgoing technique's duration before selectedBreathwork becomes
                // "CO2".
                trackDurationOfBreathworkToMixpanel();
                selectedBreathwork = "CO2";
                trackMixpanelButtonClick(selectedBreathwork);
                breathwork_title.setText("CO2 Training");
                infoBoxBreathWorkText.setText(getActivity().getResources().getString(R.string.co_2_training));
                infoTitle.setText("CO2 Training");
                breathworkCircle.setClickable(false);
                boxExpandSet.cancel();
                boxExpandSet2.cancel();
                boxShrinkSet.cancel();

                boxButton.setEnabled(true);
                fourSevenEightButton.setEnabled(true);
                threeNineButton.setEnabled(false);
                anchorButton.setEnabled(true);
                recreateMediaPlayers();

                boxButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                boxButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                fourSevenEightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                fourSevenEightButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                threeNineButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                threeNineButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected_breathwork_button));
                anchorButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                anchorButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                sharedViewModel.setIsBreathWorkPlaying(false);
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                isBreathWorkPlaying = false;
                // Breathwork is off, so the service stays alive with ACTION_PLAY only while
                // ambient or beat sound is playing.
                if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    BeatFragment.stopService();
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }

                // Make click start a new breath cycle after exiting current cycle
                isBoxBreathing = false;
                isFourSevenEight = false;
                isThreeNine = true;
                isAnchor = false;
                // Tears down the previous technique's timer and its pending tasks before starting
                // counts again from zero.
                if (breathWorkTimer != null) {
                    breathWorkTimer.cancel();
                    breathWorkTimer.purge();
                }
                breathWorkTimer = new Timer();
                count = 0;
                pausedCount =0;
                isTimerPaused = false;
                // Same end state as the other handlers: the circle is clickable again and labelled
                // "Start" only after the shrink has finished.
                breathworkCircle.animate().scaleX(.4f).scaleY(.4f).setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                breathworkCircle.clearAnimation();
                                isFirstTimeRunning = true;
                                breathworkCircle.setClickable(true);
                                breathworkCircleText.setText("Start");
                            }
                        });
            }
        });

        anchorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the outgoing technique's duration before selectedBreathwork becomes
                // "Anchor".
                trackDurationOfBreathworkToMixpanel();
                selectedBreathwork = "Anchor";
                trackMixpanelButtonClick(selectedBreathwork);
                breathwork_title.setText("Conscious Anchor");
                infoBoxBreathWorkText.setText(getActivity().getResources().getString(R.string.anchor_breathing));
                infoTitle.setText("Conscious Anchor");
                breathworkCircle.setClickable(false);
                boxExpandSet.cancel();
                boxExpandSet2.cancel();
                boxShrinkSet.cancel();

                boxButton.setEnabled(true);
                fourSevenEightButton.setEnabled(true);
                threeNineButton.setEnabled(true);
                anchorButton.setEnabled(false);
                recreateMediaPlayers();

                boxButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                boxButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                fourSevenEightButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                fourSevenEightButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                threeNineButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorB3FFFFFF));
                threeNineButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.roundedbutton));
                anchorButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                anchorButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.selected_breathwork_button));
                sharedViewModel.setIsBreathWorkPlaying(false);
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                isBreathWorkPlaying = false;
                // Breathwork was just switched off; the service is stopped only when ambient and
                // beat sound are both idle.
                if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    BeatFragment.stopService();
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }
                else if (!isBreathWorkPlaying && AmbientFragment.isAmbientPlayingSounds && BeatFragment.isBinauralOrIsochrnoicPlaying) {
                    startService(BeatFragment.ACTION_PLAY);
                }

                // Make click start a new breath cycle after exiting current cycle
                isBoxBreathing = false;
                isFourSevenEight = false;
                isThreeNine = false;
                isAnchor = true;
                // The timer is replaced and counters reset, so no task from the earlier technique
                // keeps running under the anchor flags.
                if (breathWorkTimer != null) {
                    breathWorkTimer.cancel();
                    breathWorkTimer.purge();
                }
                breathWorkTimer = new Timer();
                count = 0;
                pausedCount =0;
                isTimerPaused = false;
                // Returns the circle to its 0.4 start scale; a tap before the end action runs does
                // nothing, because the circle is unclickable until then.
                breathworkCircle.animate().scaleX(.4f).scaleY(.4f).setDuration(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                breathworkCircle.clearAnimation();
                                isFirstTimeRunning = true;
                                breathworkCircle.setClickable(true);
                                breathworkCircleText.setText("Start");
                            }
                        });
            }
        });
    }
}
