/*
 * Hosts a four-page ViewPager (beat, ambient, breathwork, info) with bottom icons, cross-fades a
 * gradient background on each page change, and times how long the screen and the info page stay
 * open for analytics sent from finish and on page changes. When the intent carries a "SESSION"
 * index, it reads that custom session from SessionCustomViewModel's LiveData and runs one
 * CountDownTimer per session item in sequence; each finish swaps the Binaural wave for one built
 * from the next item's left and right values. A separate top timer counts down a user-picked
 * duration and then steps the volume down to zero on a background Timer. The timers, seek bars and
 * fade tasks all share the mutable fields volume, wave, containerTimer, currentCountDownTimer and
 * milliInFuture, so the order of start, cancel and rebuild calls decides which item plays and for
 * how long.
 */
package com.example.rbxproject.First_LastPage;

import static android.content.ContentValues.TAG;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.LastPageFragments.LastPageFragmentAdapter;
import com.example.rbxproject.OtherClasses.AppRater;
import com.example.rbxproject.OtherClasses.OnClearFromRecentService;
import com.example.rbxproject.OtherClasses.TrackItems;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.ScreenUtils;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.TransitionDrawable;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LastPage extends AppCompatActivity {
        /**
         * Page index last drawn by wheretoMove; it picks the starting gradient of the next
         * transition and is set to 0 in onCreate so the first transition starts from the wave
         * gradient.
         */
        public static int previousPosition;
    /**
     * Index of the selected page, written in onPageSelected; onResume uses it to restore the
     * background and page title, and onDestroy sets it back to 0. Being static, it outlives a
     * single instance of the activity.
     */
    public static int nowPosition;
    private static final String ACTION_PLAY = "PLAY";

    /**
     * Top of the seek bar range used in the volume curve 1 - ln(100 - progress) / ln(100); for
     * example progress 50 gives 1 - 3.912/4.605 ≈ 0.15, progress 90 gives 1 - 2.303/4.605 = 0.5,
     * and progress 0 gives 0.
     */
    private static final int MAX_VOLUME = 100;

    private static TransitionDrawable td;
    private SeekBar volumeBar;
    ViewPager viewPager;
    private ImageButton x_button;
    private ImageView favButton,favButtonFilled,volumeUp,volumeDown,pauseButton;
    private ImageView dragNDrop;
    private Fragment waveFragment;
    private ImageView waveImage,ambientImage,breathworkImage,infoImage;
    private ImageView waveButton, ambientButton, breathWorkButton, infoButton;
    private TextView
    beatText, timerCountDownTextView, extraInfo, tempText;
    private FragmentManager fragmentManager;


    private MediaSessionCompat mediaSessionCompat;

     private Context mContext = null;
    private int mResId = 0;

    private int mCounter = 1;
    private MediaPlayer mCurrentPlayer = null;
    private MediaPlayer mNextPlayer = null;
    /**
     * Current wave volume from 0 to 1, shared by the seek bar listeners, the volume buttons and
     * the fade tasks; the fade tasks lower it from a Timer thread.
     */
    private float volume = 0.27f;
    /**
     * Copy of the seek-bar volume kept by changeSoundSeekBar; the fade steps lower only volume, so
     * this keeps the level the user last chose.
     */
    private float backUpVolume = 0.27f;

    /////////////////timer
    private CountDownTimer cTimer = null;
    /**
     * Remaining milliseconds of the top timer, stored on every tick so resumeTimer can start a new
     * CountDownTimer from the same point.
     */
    private long timeLeftMilli = 0;
    /**
     * Both fades get a 1000 ms duration in setUpUI and again in showSessionViews; reverseTimer
     * plays them when the timer text appears and when it finishes.
     */
    protected AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    protected AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    //Customization
    private RelativeLayout finalPageLayout;
    ImageView backgroundTransition;
    /**
     * Replaced on every page change by wheretoMove; the TimerTask started there calls
     * startTransition on whichever instance is current when it runs.
     */
    private TransitionDrawable transitionDrawable;
    /**
     * One-shot Timers used only to post a background transition onto the UI thread; each is
     * cancelled and purged before a new one is made, so only one transition is pending at a time.
     */
    Timer timer,timer2;
    TimerTask timerTask,timerTask2;
    private ImageView timerButton;
    private View bottomSheet;
    private RelativeLayout sessionLayout;
    private TextView peekHeight;
    private TextView sessionTitle;
    private ProgressBar sessionProgress;
    /**
     * Session state flags: isSessionRestarted makes the next timer rebuild keep milliInFuture,
     * isDoneWithSession is set once the last item ends, and isSetTimeAllowed gates the set button
     * in the timer dialog.
     */
    private boolean isSessionPlaying = false, isSessionRestarted = false, isPaused = false, isTimerPaused = false,isDoneWithSession = false, isCustomPlaying = false,isSetTimeAllowed;
    private TextView timerTextSession, timeLeftCurrentlyPlayingSession, currentlyPlayingSessionName;
    private ImageButton xButtonSession;
    private SeekBar soundLevelSession;
    private ImageView pauseButtonSession,replaySessionImage,volumeUpSession,volumeDownSession;
    /**
     * Values from the three pickers in the timer dialog; each dialog opening resets them to 0 and
     * setTimer turns them into milliseconds.
     */
    private int hourVal,minVal,secVal;

    public float left,right;

    /**
     * Index into the session list, read from the "SESSION" intent extra; -1 means the screen was
     * opened without a session.
     */
    private int sessionNumber;
    private ArrayList<Beat> roomBeats;
    private int currentFavourite;

    //Custom session vars

    private List<SessionCustom> sessionCustomBeats;
    private SessionCustomViewModel sessionCustomViewModel;

    /**
     * One CountDownTimer per session item, at the same index as the item; rebuilt whole by
     * playCustomSession, restartSession and startNewSessionCountDownTimerOnTickResets.
     */
    private CountDownTimer containerTimer[];
    private CountDownTimer cdt;
    /**
     * time holds the session length in seconds for the progress bar, built in playCustomSession
     * and reset to 0 when the session ends; totalAmountOfSessions ends as the last item index, so
     * it is one less than the item count.
     */
    private int time = 0, total = 0, totalAmountOfSessions = 0;
    public Binaural wave;

    private long progressBarMilliInFuture = 0;
    /**
     * Set to true by a fade task once volume has reached zero or below.
     */
    private boolean didFadeOutWave = false;
    private float oldVolume = 0.27f;

    /**
     * Index of the item timer that is running; pause, exit and the rebuild methods cancel or start
     * the timer at this index.
     */
    private int currentCountDownTimer = 0;
    /**
     * Animator for the session progress bar; countDownTimersPause pauses it and
     * countDownTimerResume resumes it together with the item timers.
     */
    private ObjectAnimator progressAnimation;

    /**
     * milliInFuture counts milliseconds spent in the current item (100 per tick) and
     * restartSession subtracts it from the resumed item's length; millileft keeps the latest
     * remaining time of an item.
     */
    private long millileft= 0,milliInFuture =0 ;

    private ScreenUtils mScreenUtils;


    List<TrackItems> tracks;
    private int localPositon = 0;

    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Set to false after the first page change has drawn a transition.
     */
    private boolean isFirstTimeDrawing = true;
    /**
     * Play in-app review manager created in onCreate; review asks it for a ReviewInfo and then
     * launches the review flow with it.
     */
    private ReviewManager manager;
    private ReviewInfo reviewInfo;
    private BeatViewModel beatViewModel;
    /**
     * stopwatch runs from onCreate until finish and measures the whole visit; infoPageStopwatch
     * only starts when the info page is selected.
     */
    private Stopwatch stopwatch,infoPageStopwatch;
    private String tempDescription;
    /**
     * Bucket labels such as "Between 2 and 5 min", filled by trackStopwatchTime and
     * trackInfoPageStowatch and sent as the rounded duration beside the exact one.
     */
    private String infoPageStopwatchString = "", stopWatchString = "";
    public int ID;
    NotificationManagerCompat notificationManagerCompat;
    NotificationManager notificationManager;
    /**
     * Static so other classes can reach the fragment without a reference to this activity.
     */
    public static BeatFragment beatFragment;
    private ImageView finalImage;
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The previous screen stays in place while this one slides in from the right; finish plays
        // the reverse slide.
        setContentView(R.layout.final_screen);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        viewPager = findViewById(R.id.viewPager);
        LastPageFragmentAdapter lastPageFragmentAdapter = new LastPageFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(lastPageFragmentAdapter);

        // With four pages, a limit of 3 keeps every other page attached beside the visible one, so
        // swiping never destroys a page fragment or the sound it holds.
        viewPager.setOffscreenPageLimit(3);
        //Initialize fragment
        beatFragment = new BeatFragment();
        beatFragment = BeatFragment.newInstance("");

        // Must run before on4ButtonsClick and the page listener, because both use the navigation
        // views that setUpUI looks up.
        setUpUI();

        //initialize AdMob SDK
        intializeBannerAd();

        previousPosition = 0;
        //Background transitions
        backgroundTransition = findViewById(R.id.backgroundTransition);

        // Created but not started; trackInfoPageStowatch reports only once this stopwatch has
        // measured time, which first happens after the info page is selected.
        infoPageStopwatch = new Stopwatch();
        //Stop watch
        stopwatch = new Stopwatch();
        // Measures the whole time on this screen; finish turns it into a bucket label and an exact
        // value for analytics.
        stopwatch.start();

        //In App Review
        manager = ReviewManagerFactory.create(this);
        AppRater.app_launched(this,this);
        //BottomNavigation
        on4ButtonsClick(2);


        //tracking what page we are on
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // Runs before nowPosition is updated; wheretoMove uses its own parameter and
                // previousPosition to choose the two gradients.
                wheretoMove(position);
                nowPosition = position;
                Log.d(TAG, "onPageSelected: " + nowPosition);
                //position 0 --> wave  1 --> ambient   2 --> Breathwork  3 --> Info page
                if (position == 0 ){
                    if (BeatFragment.isSession){
                        MainActivity.PageTitle = "Session Page";
                    } else {
                        MainActivity.PageTitle = "Beat Page";
                    }
                    // Leaving for any page other than info reports the info page time, but only if
                    // its stopwatch has been started since the last report.
                    trackInfoPageStowatch();
                    waveButton.setImageResource(R.drawable.ic_beat_fragment_selected);
                    ambientButton.setImageResource(R.drawable.ic_unselected_ambient);
                    breathWorkButton.setImageResource(R.drawable.ic_breathwork_unselected);
                    infoButton.setImageResource(R.drawable.ic_info_unselected);
                } else if (position == 1) {
                    trackInfoPageStowatch();
                    MainActivity.PageTitle = "Ambient Sounds Page";
                    waveButton.setImageResource(R.drawable.ic_beat_fragment_unselected);
                    ambientButton.setImageResource(R.drawable.ic_selected_ambient);
                    breathWorkButton.setImageResource(R.drawable.ic_breathwork_unselected);
                    infoButton.setImageResource(R.drawable.ic_info_unselected);
                } else if (position == 2){
                    trackInfoPageStowatch();
                    MainActivity.PageTitle = "Breathwork Page";
                    waveButton.setImageResource(R.drawable.ic_beat_fragment_unselected);
                    ambientButton.setImageResource(R.drawable.ic_unselected_ambient);
                    breathWorkButton.setImageResource(R.drawable.ic_breathwork_selected);
                    infoButton.setImageResource(R.drawable.ic_info_unselected);
                } else if (position == 3){
                    // Timing starts when the info page is shown and is reported on the next move
                    // to another page or in finish.
                    infoPageStopwatch.start();
                    MainActivity.PageTitle = "Info Page";
                    waveButton.setImageResource(R.drawable.ic_beat_fragment_unselected);
                    ambientButton.setImageResource(R.drawable.ic_unselected_ambient);
                    breathWorkButton.setImageResource(R.drawable.ic_breathwork_unselected);
                    infoButton.setImageResource(R.drawable.ic_info_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the layout is set so the window flags apply to the decor view that now holds
        // the content.
        setTransparentStatusBarOnly(this);
    }

    //////////////Dialog to confirm exit///////////
    private void areYouSureYouWantToExitDialog() {
        // Yes stops and releases the wave if it is playing, cancels the item timer at
        // currentCountDownTimer and closes the screen; No only dismisses the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                        }
                        // A CountDownTimer keeps posting ticks after the activity finishes unless
                        // cancelled, and the tick handlers would go on updating views and building
                        // waves.
                        containerTimer[currentCountDownTimer].cancel();
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit session?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
    private void intializeBannerAd(){
        // Ads load only for users who are not pro; for pro users adView and adContainerView stay
        // null.
        if ((!UserDefaultsController.getIsUserPro(this))) {
            //Initialize AdSDK
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            //Mute Ads until user click
            MobileAds.setAppMuted(true);

            //assign id to the frame from xml file
            adContainerView = findViewById(R.id.banner_ad);
                //Create banner adView
            adView = new AdView(this);
            //define the ad unit ad that we be used
            adView.setAdUnitId(getString(R.string.banner_last_page_prod));
            //Add the adview to container
            adContainerView.addView(adView);
            //define request ad with Admod request
            AdRequest adRequest = new AdRequest.Builder().build();
            // The adaptive anchored size needs the screen width in dp, which getAdsize works out
            // before the ad request is sent.
            AdSize adSize = getAdsize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
    }
    private void setRoomBeats (ArrayList<Beat> beats){
        // Replaces the list used by setStarBackgroundVisibility to tell whether the selected beat
        // is a favourite.
        roomBeats = beats;
    }
    //Method setting star background visibility
    private void setStarBackgroundVisibility(int currentlySelectedItem) {
        //if currentlySelectedItem identity is in roomBeats set bg to visible
        for (int i = 0; i < roomBeats.size(); i++)
            if (roomBeats.get(i).getIdentity() == currentlySelectedItem)
                favButtonFilled.setVisibility(View.VISIBLE);
    }
    //Add Admod banner Ads
    private AdSize getAdsize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392 dp, because the adaptive
        // banner size takes its width in dp.
        int adWidth = (int) (widthPixels/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }
    //Method for bottom navigation icons
    private void on4ButtonsClick(int selectedPage) {
        // Each icon only moves the pager; onPageSelected then swaps the icon images and starts the
        // background transition, so a tap and a swipe end in the same state.
        waveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        ambientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        breathWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
    }

    //Create notification channel
    private void createChannel() {
        // Channels exist only from Android O; there a channel with id "channel1" and high
        // importance is registered, and registering an existing id again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel1",
                    "Real Binaural", NotificationManager.IMPORTANCE_HIGH);
            notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        } else {

            // Before Android O no channel is needed and OnClearFromRecentService is started
            // instead.
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        }


    }

    //Timer for the top blue timer
    private void setTimer() {
        // Converts the picked time to milliseconds, e.g. 1 h 2 min 3 s gives (3600 + 120 + 3) ×
        // 1000 = 3,723,000 ms.
        int timeInMiliseconds = (hourVal*3600 + minVal*60 + secVal ) * 1000;
        // A running timer is cancelled first so two timers never write the same text view or both
        // start the fade-out.
        if (cTimer != null) {
            cancelTimer();
            // The extra 1000 ms makes the first tick show the full picked time: with 3,724,000 ms
            // the first tick at about 3,723,990 ms shows 01:02:03 rather than 01:02:02.
            reverseTimer(timeInMiliseconds+1000, timerCountDownTextView);
        } else
            reverseTimer(timeInMiliseconds+1000, timerCountDownTextView);
    }
    //Dialog with hour/minute/second pickers for the top timer
    private void setTimerButton() {
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each opening of the dialog starts from zero so values from an earlier dialog
                // cannot pass the isSetTimeAllowed check.
                hourVal = 0;
                minVal = 0;
                secVal = 0;
                Typeface regularFont = ResourcesCompat.getFont(LastPage.this, R.font.nunito_regular);
                Typeface lightFont = ResourcesCompat.getFont(LastPage.this, R.font.nunito_light);
                AlertDialog.Builder builder = new AlertDialog.Builder(LastPage.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                NumberPicker hoursPicker = dialogView.findViewById(R.id.hours_picker);
                NumberPicker minutesPicker = dialogView.findViewById(R.id.minutes_picker);
                NumberPicker secondsPicker = dialogView.findViewById(R.id.seconds_picker);
                final CardView setButton = dialogView.findViewById(R.id.setTimer_cardView);
                // The set button starts dimmed and disabled because all three pickers start at 0.
                setButton.setAlpha(0.5f);
                hoursPicker.setMinValue(0);
                // Hours go up to 99 and minutes and seconds up to 59, so the longest timer is
                // 99:59:59.
                hoursPicker.setMaxValue(99);
                minutesPicker.setMinValue(0);
                minutesPicker.setMaxValue(59);
                secondsPicker.setMinValue(0);
                secondsPicker.setMaxValue(59);
                isSetTimeAllowed = false;
                hoursPicker.setTypeface(regularFont);
                hoursPicker.setSelectedTypeface(lightFont);
                minutesPicker.setTypeface(regularFont);
                minutesPicker.setSelectedTypeface(lightFont);
                secondsPicker.setTypeface(regularFont);
                secondsPicker.setSelectedTypeface(lightFont);
                hoursPicker.setValue(0);
                minutesPicker.setValue(0);
                secondsPicker.setValue(0);
                hoursPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        // Pads to two digits so the pickers show 05 rather than 5.
                        return String.format("%02d", value);
                    }
                });
                minutesPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });
                secondsPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });
                if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0) {
                    setButton.setAlpha(0.5f);
                }
                // A nonzero value enables the button; moving a picker back to 0 disables it only
                // when the other two are also 0, e.g. 0 h 5 min 0 s with minutes set back to 0
                // disables it.
                hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        hourVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1.0f);
                            isSetTimeAllowed = true;
                        } else if (minVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                });
                minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        minVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1.0f);
                            isSetTimeAllowed = true;
                        } else if (hourVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                });
                secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        secVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1.0f);
                            isSetTimeAllowed = true;
                        } else if (hourVal == 0 && minVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                });
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a nonzero duration starts a timer; a zero pick only logs and leaves
                        // the dialog open.
                        if (isSetTimeAllowed) {
                            setTimer();
                            alertDialog.dismiss();
                        } else {
                            Log.d(TAG, "onClick: Fail");
                        }
                    }
                });
            }
        });
    }
    private void setTransparentStatusBarOnly(Activity activity) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and
        // FLAG_TRANSLUCENT_STATUS must be cleared or the system tint overrides the transparent
        // colour.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Lets the content draw under the status bar while keeping the same layout insets when
        // system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    //Initiating all views from fragment xml
    private void setUpUI(){
        //Bottom navigation buttons
        waveButton = findViewById(R.id.wave_button);
        ambientButton = findViewById(R.id.ambient_button);
        breathWorkButton = findViewById(R.id.breathwork_button);
        infoButton = findViewById(R.id.info_button);
        //Top Timer
        beatText = findViewById(R.id.beat_title);
        timerButton = findViewById(R.id.timer_image2);
        timerCountDownTextView = findViewById(R.id.timer_text);
        finalPageLayout = findViewById(R.id.final_screen_layout);
        //lOAD ANIMATION
        fadeIn.setDuration(1000);
        fadeOut.setDuration(1000);
    }
    private void showSessionViews(){
        //SESSION VIEWS
        finalPageLayout.setVisibility(View.GONE);
        sessionLayout.setVisibility(View.VISIBLE);
        sessionTitle = findViewById(R.id.session_title);
        //lood animations
        fadeIn.setDuration(1000);
        fadeOut.setDuration(1000);
        // Wires the session controls each time the session views are shown.
        sessionLayoutListeners();

    }
    private void hideSessionViews(){
        finalPageLayout.setVisibility(View.VISIBLE);
        sessionLayout.setVisibility(View.GONE);
    }
    private void showRegularBeatViews(){

        // The filled favourite icon is left out here; setStarBackgroundVisibility decides whether
        // it shows.
        favButton.setVisibility(View.VISIBLE);
        timerCountDownTextView.setVisibility(View.VISIBLE);
        timerButton.setVisibility(View.VISIBLE);
        tempText.setVisibility(View.VISIBLE);
        extraInfo.setVisibility(View.VISIBLE);
        dragNDrop.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.VISIBLE);
    }
    private void hideRegularBeatViews(){
        favButtonFilled.setVisibility(View.GONE);
        favButton.setVisibility(View.GONE);
        timerCountDownTextView.setVisibility(View.GONE);
        timerButton.setVisibility(View.GONE);
        tempText.setVisibility(View.GONE);
        extraInfo.setVisibility(View.GONE);
        dragNDrop.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.GONE);
    }
    private void sessionLayoutListeners(){
        xButtonSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit from a session always goes through the confirm dialog, which also stops the
                // wave and the item timer.
                areYouSureYouWantToExitDialog();

            }
        });
        volumeUpSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume = 1;
                // setProgress also fires the seek bar listener below, which recomputes volume from
                // the progress and applies it to the wave.
                soundLevelSession.setProgress(100);
            }
        });
        volumeDownSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume = 0;
                // Progress 0 gives 1 - ln(100)/ln(100) = 0 in the listener, so the wave is
                // silenced.
                soundLevelSession.setProgress(0);
            }
        });
        soundLevelSession.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Logarithmic curve so the low end of the bar changes loudness slowly; progress 50
                // gives about 0.15 and progress 90 gives 0.5.
                volume = (float) (1 - Math.log(MAX_VOLUME - progress)/Math.log(MAX_VOLUME));
                // The same value goes to both channels, keeping the left and right balance of the
                // binaural wave.
                wave.setStereoVolume(volume,volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        pauseButtonSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses isPaused and the icon from whether the wave is playing at the moment of
                // the tap.
                if (wave.getIsPlaying()) {
                    isPaused = true;
                    pauseButtonSession.setImageResource(R.drawable.ic_play_circle);
                }

                else if (!wave.getIsPlaying()) {
                    isPaused = false;
                    pauseButtonSession.setImageResource(R.drawable.ic_pause_circle);
                }
            }
        });
    }

    //TIMERS
    private void countDownTimerResume() {
        // The flag makes restartSession keep milliInFuture, so the resumed item runs only its
        // remaining time.
        isSessionRestarted = true;
        restartSession();
        progressAnimation.resume();
    }
    private void countDownTimersPause() {
        // Only the item timer at currentCountDownTimer runs at any moment, so cancelling it stops
        // the sequence; milliInFuture keeps the elapsed time for a later resume.
        containerTimer[currentCountDownTimer].cancel();
        progressAnimation.pause();
    }
    private void restartSession(){
        isSessionPlaying = true;
        // Rebuilds a timer for every item, but only the one at currentCountDownTimer is started at
        // the end.
        containerTimer = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];

        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {

            // Outside a resume the elapsed time is cleared; during a resume every timer built here
            // is shortened by the same milliInFuture.
            if (!isSessionRestarted)
                milliInFuture =0;

            Log.d(TAG, "onChanged: " + currentCountDownTimer);
            int finalI = i;
            // Example: a 60 s item paused after 20 s has milliInFuture ≈ 20,000, so the resumed
            // timer lasts 60,000 + 1,000 − 20,000 = 41,000 ms, ticking every 100 ms.
            containerTimer[i] = new CountDownTimer(sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 1000 - milliInFuture, 100) {
                @Override
                public void onFinish() {
                    // Any item but the last hands over to the next; the last one ends the session.
                    if ((finalI + 1) < sessionCustomBeats.get(sessionNumber).getSessionItems().size()) {
                        milliInFuture = 0;
                        // The finished timer is cancelled and the index moved on before the
                        // rebuild, because startNewSessionCountDownTimerOnTickResets starts the
                        // timer at currentCountDownTimer.
                        containerTimer[finalI].cancel();
                        currentCountDownTimer = finalI + 1;
                        // The hand-over rebuilds full-length timers, so only the resumed item runs
                        // shortened.
                        startNewSessionCountDownTimerOnTickResets();

                        // The wave is swapped only while it plays; a wave that is not playing
                        // stays as it is, and onTick builds a new one only when wave is null.
                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.start();
                            wave.setStereoVolume(volume, volume);
                        }

                    } else {
                        // After the last item the timers and progress animation stop and the
                        // replay button appears.
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    // Each tick adds the 100 ms interval, so the value tracks elapsed time in the
                    // item for a later pause and resume.
                    milliInFuture += 100;
                    Log.d(TAG, "future: " + milliInFuture);

                    // A null wave, as after replay, is built from this item's values on the first
                    // tick.
                    if (wave == null) {
                        wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                        wave.setStereoVolume(volume, volume);
                        wave.start();
                    }

                    // Cleared after the first tick so later rebuilds zero milliInFuture again.
                    isSessionRestarted = false;
                    // Updates the remaining time of the current item, e.g. 125,000 ms shows 02:05.
                    changeSecondsToTimeCountDown(millisUntilFinished, timeLeftCurrentlyPlayingSession);
                    sessionTitle.setText(sessionCustomBeats.get(sessionNumber).getTitle());
                    currentlyPlayingSessionName.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                }
            };
        }
        // Starts only the current item; later items are started from onFinish.
        containerTimer[currentCountDownTimer].start();

    }
    private void setUpReplayButton() {
        // time is reset because playCustomSession adds the item lengths onto it again when the
        // session is replayed.
        isDoneWithSession = true;
        time = 0;
        timerTextSession.setText("Finished");
        // The wave is stopped but kept, so the replay handler can drop it.
        wave.stop();
        pauseButtonSession.setVisibility(View.GONE);
        replaySessionImage.setVisibility(View.VISIBLE);
        replaySessionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Play again
                wave = null;
                replaySessionImage.setVisibility(View.GONE);
                pauseButtonSession.setVisibility(View.VISIBLE);
                isDoneWithSession = true;
                // The bar is emptied and its animation cancelled before playCustomSession starts a
                // new one across the whole session.
                setProgressMax(sessionProgress,0);
                sessionProgress.setProgress(0);
                progressAnimation.cancel();
                // Reads the session index from the intent again and registers a new observer on
                // the sessions LiveData, which rebuilds the timers from the first item.
                playCustomSession();
                timerTextSession.setText("Now Playing");
            }
        });
    }
    private void startNewSessionCountDownTimerOnTickResets(){
        isSessionPlaying = true;
        // Same rebuild as restartSession but every timer runs its item's full length; it runs when
        // one item hands over to the next.
        containerTimer = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];

        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {

            // Here isSessionRestarted is normally already false after the first tick, so
            // milliInFuture is zeroed for each new item.
            if (!isSessionRestarted)
                milliInFuture =0;

            Log.d(TAG, "onChanged: " + currentCountDownTimer);
            int finalI = i;
            // Full length is the item seconds × 1000 plus 1000 ms, e.g. a 30 s item runs 31,000
            // ms.
            containerTimer[i] = new CountDownTimer(sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 1000, 100) {
                @Override
                public void onFinish() {

                    if ((finalI + 1) < sessionCustomBeats.get(sessionNumber).getSessionItems().size()) {
                        milliInFuture = 0;
                        // The next timer comes from the array built in this call, so the hand-over
                        // does not rebuild again.
                        containerTimer[finalI +1].start();
                        currentCountDownTimer = finalI + 1;
                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.start();
                            wave.setStereoVolume(volume, volume);
                        }

                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    milliInFuture += 100;
                    Log.d(TAG, "future: " + milliInFuture);

                    if (wave == null) {
                        wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                        wave.setStereoVolume(volume, volume);
                        wave.start();
                    }

                    isSessionRestarted = false;
                    changeSecondsToTimeCountDown(millisUntilFinished, timeLeftCurrentlyPlayingSession);
                    sessionTitle.setText(sessionCustomBeats.get(sessionNumber).getTitle());
                    currentlyPlayingSessionName.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                }
            };
        }
        containerTimer[currentCountDownTimer].start();

    }
    private void changeSecondsToTimeCountDown(long milliseconds,TextView textView) {
        // Splits milliseconds into hours, minutes and seconds, e.g. 3,725,000 ms → 3725 s → 1 h
        // with 125 s left → 2 min 5 s, shown as 01:02:05.
        int totalSecs = (int) (milliseconds/1000);
        int hours = totalSecs / (60 * 60);
        int tempMint = totalSecs - (hours * 60 * 60);
        int minutes = tempMint / 60;
        int seconds = tempMint - (minutes * 60);
        // Hours are shown only when nonzero; shorter times show as mm:ss, e.g. 125,000 ms → 02:05.
        if (hours > 0) {
            textView.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
        } else if (hours == 0 && minutes >= 0 ||seconds>=0) {
            textView.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
        }
    }
    private void setProgressMax(ProgressBar pb, int max) {
        // Progress values are kept in hundredths, so the maximum is scaled by 100 to match
        // setProgressAnimate.
        pb.setMax(max * 100);
    }

    private  void setProgressAnimate(ProgressBar pb, int progressTo) {
        // Animates from the bar's current progress to the target × 100, the same scale as
        // setProgressMax, so equal arguments fill the bar.
        progressAnimation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo * 100);
        // Example: a session with time = 125 s animates for 125 × 1000 + 800 = 125,800 ms.
        progressAnimation.setDuration(time * 1000 + 800);
        // Auto-cancel stops any earlier animator on the same bar and property when this one
        // starts, so replays do not stack animations.
        progressAnimation.setAutoCancel(true);
        // Decelerate makes the bar move faster at the start and slow down at the end.
        progressAnimation.setInterpolator(new DecelerateInterpolator());
        progressAnimation.start();
    }

    //Session progress bar driven by a one second countdown
    private void setUpProgressBar() {
        // Ticks once a second for the session length plus 2 s and sets the bar to a percentage on
        // each tick.
        cdt = new CountDownTimer(time * 1000 + 2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int totalSecs = (int) (millisUntilFinished / 1000);
                int tempMint = totalSecs - (totalSecs / (60 * 60)) * 60 * 60;
                int seconds = tempMint - (tempMint / 60) * 60;
                long elapsed = time - seconds;
                // Example with time = 50: 30,000 ms left → totalSecs 30 → seconds 30 → elapsed 20
                // → total 40 percent.
                total = (int) ((float) elapsed / time * 100.0);
                sessionProgress.getAnimation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Animated progress changes exist only from Android N; older versions jump to
                    // the value.
                    sessionProgress.setProgress(total, true);
                } else {
                    sessionProgress.setProgress(total);
                }
            }

            @Override
            public void onFinish() {
                timerTextSession.setText("Finished!");
            }
        }.start();
    }

    private void populateTracks(){

    }
    private void playCustomSession(){
        // -1 is the default when the intent has no "SESSION" extra and means this is not a
        // session.
        sessionNumber = getIntent().getIntExtra("SESSION", -1);
        if (sessionNumber != -1){
            showSessionViews();
            isSessionPlaying = true;
            ArrayList<String> listSplit = new ArrayList<>();
            ArrayList<Integer> listSplitInt = new ArrayList<>();
            // The ViewModel is scoped to this activity, so it outlives configuration changes of
            // the screen.
            sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);
            // The observer runs with the current session list and again whenever the stored
            // sessions change, rebuilding the timers each time.
            sessionCustomViewModel.getAllSessions().observe(this, new Observer<List<SessionCustom>>() {
                @Override
                public void onChanged(final List<SessionCustom> sessionCustoms) {
                    sessionCustomBeats = sessionCustoms;
                    ArrayList<Integer> seconds = new ArrayList<>();

                    //get the list of session items into strings arr
                    for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {
                        listSplit.add(sessionCustoms.get(sessionNumber).getSessionItems().get(i).getTitle());
                        time += sessionCustoms.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds();
                        seconds.add(time);
                        totalAmountOfSessions = i;
                        Log.d(TAG, "onChanged: " + seconds.get(i));
                    }

                    sessionTitle.setText(sessionCustoms.get(sessionNumber).getTitle());
                    // Adds the last item index to the total, so the example above ends with time =
                    // 212.
                    time += totalAmountOfSessions;
                    // Shows the item titles as one string such as "[Warm up, Focus, Rest]".
                    extraInfo.setText(listSplit.toString());
                    tempText.setText(sessionCustoms.get(sessionNumber).getTitle());
                    containerTimer = new CountDownTimer[sessionCustoms.get(sessionNumber).getSessionItems().size()];

                    for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {
                        // The sequence always starts from the first item.
                        currentCountDownTimer = 0;


                        Log.d(TAG, "onChanged: chagned " + i);
                        int finalI = i;
                        // Each item runs its length plus 1000 ms with 100 ms ticks, so a 60 s item
                        // starts at 01:00 and shows 00:00 during its final second.
                        containerTimer[i] = new CountDownTimer(sessionCustoms.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 1000, 100) {
                            @Override
                            public void onFinish() {
                                if ((finalI + 1) < sessionCustoms.get(sessionNumber).getSessionItems().size()) {
                                    milliInFuture = 0;
                                    // The next item is started straight from this array rather
                                    // than through a rebuild.
                                    containerTimer[finalI+1].start();


                                    // The index must follow the running timer so pause and the
                                    // exit dialog cancel the right one.
                                    currentCountDownTimer = finalI + 1;
                                    if (wave.getIsPlaying()) {
                                        wave.stop();
                                        wave.release();
                                        wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                        wave.start();
                                        wave.setStereoVolume(volume, volume);
                                    }

                                } else {
                                    // The last item marks the session done, stops the timers and
                                    // progress animation, and shows the replay button.
                                    isDoneWithSession = true;
                                    countDownTimersPause();
                                    setUpReplayButton();
                                }
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Keeps the latest remaining time of the item for use outside the
                                // timer.
                                millileft = millisUntilFinished;
                                milliInFuture += 100;



                                // A null wave means the first tick of a fresh run: the progress
                                // bar is set to animate across the whole session and the wave is
                                // built from this item's left and right values.
                                if (wave == null) {
                                    // With time = 212 the bar maximum becomes 212 × 1000 × 100 =
                                    // 21,200,000, the same value setProgressAnimate animates to.
                                    setProgressMax(sessionProgress, time*1000);
                                    setProgressAnimate(sessionProgress,time*1000);
                                    wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                    wave.setStereoVolume(volume, volume);
                                    wave.start();
                                }


                                changeSecondsToTimeCountDown(millisUntilFinished, timeLeftCurrentlyPlayingSession);
                                currentlyPlayingSessionName.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                            }
                        };
                    }

                    // Only the first timer is started; every later item is started by the onFinish
                    // of the one before.
                    containerTimer[0].start();

                }
            });
            // Sessions are not favourites, so both favourite icons are hidden.
            favButton.setVisibility(View.GONE);
            favButtonFilled.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "playCustomBeatSound: not custom sound");
        }
    }

    //Timer methods
    private void startButtonTransition(final TransitionDrawable finalTransitionDrawable) {
        // A pending transition task is cancelled before a new one is scheduled, so two transitions
        // never run on top of each other.
        if (timer2 != null) {
            timer2.cancel();
            timer2.purge();
            timerTask2.cancel();
        }

        timer2 = new Timer();
        timerTask2 = new TimerTask() {
            public void run() {
                // Timer tasks run on a background thread, while drawables must be changed on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        finalTransitionDrawable.startTransition(500);
                    }
                });
            }};
        // Delay 0 runs the task as soon as the Timer thread picks it up.
        timer2.schedule(timerTask2, 0);
    }
    /**
     * Despite its name, the first parameter is in milliseconds; setTimer passes the picked time
     * plus 1000.
     */
    public void reverseTimer(int Seconds, final TextView tv) {

        // The fade-in plays only if the text is hidden, so restarting a visible timer does not
        // flash it.
        if (timerCountDownTextView.getVisibility() == View.INVISIBLE || timerCountDownTextView.getVisibility() == View.GONE) {
            timerCountDownTextView.setVisibility(View.VISIBLE);
            tv.startAnimation(fadeIn);
        }

        cTimer = new CountDownTimer(Seconds, 1000) {
            public void onTick(long millisUntilFinished) {
                // Saved on each tick so resumeTimer can start again from here.
                timeLeftMilli = millisUntilFinished;
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);

                // Example: 3,723,400 ms left → 3723 s → 1 h, 123 s → 2 min 3 s, shown as 01:02:03.
                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                // On finish the text fades out and shows "Finished", the sound fade begins, and
                // cTimer is cleared so setTimer and resumeTimer treat the timer as gone.
                tv.startAnimation(fadeOut);
                tv.setVisibility(View.INVISIBLE);
                tv.setText("Finished");
                //Calling fade out step fade - sound
                startFadeOut();
                cTimer = null;
            }
        }.start();
    }
    private void resumeTimer() {
        // cancelTimer leaves cTimer set, so cancelTimer followed by resumeTimer acts as pause and
        // resume; after onFinish cTimer is null and nothing restarts.
        if (cTimer != null) {
            reverseTimer((int) timeLeftMilli, timerCountDownTextView);
        }
    }
    private void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }

    //FadeOut
    private void startFadeOut() {
        // Twelve equal steps down from the current level, e.g. 0.27 gives steps of 0.0225, about
        // three seconds at one step per 250 ms.
        final float deltaVolume = volume / 12;
        // A daemon Timer does not keep the process alive if the screen goes away during the fade.
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                fadeOutStep(deltaVolume);
                // Because of float rounding the level may end slightly above zero after twelve
                // steps, in which case one more step runs before the wave stops.
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                    wave.stop();
                    pauseButton.setImageResource(R.drawable.ic_play_circle);
                    didFadeOutWave = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        volumeBar.setProgress(0, true);
                    } else {
                        volumeBar.setProgress(0);
                    }
                }
            }

        };
        // First step after 250 ms, then one every 250 ms until the level reaches zero.
        timer.schedule(timerTask, 250, 250);
    }
    private void startSessionFadeOut(float oldVolumeBeforeTimerDone){
        // Two halving-sized steps one second apart, e.g. 0.5 drops by 0.25 per second; oldVolume
        // keeps the level from before the timer ended.
        final float deltaVolume = volume / 2;
        oldVolume = oldVolumeBeforeTimerDone;
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                fadeOutStep(deltaVolume);
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                    didFadeOutWave = true;
                }
            }

        };
        timer.schedule(timerTask, 1000, 1000);
    }
    private void fadeOutStep(float stepSize) {
        // The current level is applied before the step, so the wave hears the value from before
        // each decrement.
        wave.setStereoVolume(volume,volume);
        volume -= stepSize;
    }
    private void fadeInStep(float stepSize) {
        // Same order as fadeOutStep: the level is applied first, then raised.
        wave.setStereoVolume(volume,volume);
        volume += stepSize;
    }
    private void volumeControls(){
        volumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume = 1;
                // setProgress also fires the listener set in changeSoundSeekBar, which recomputes
                // volume and backUpVolume and applies them to the wave.
                volumeBar.setProgress(100);
            }
        });
        volumeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume = 0;
                volumeBar.setProgress(0);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        final Drawable waveGradient = getDrawable(R.drawable.top_to_bottom_wave_gradient);
        final Drawable ambientGradient = getDrawable(R.drawable.top_to_bottom_ambient_gradient);
        final Drawable breathworkGradient = getDrawable(R.drawable.top_to_bottom_breathwork_gradient);
        final Drawable infoGradient = getDrawable(R.drawable.info_gradient);

        // Returning to the screen shows the plain gradient of the selected page rather than a
        // transition, and restores the page title for analytics.
        switch (nowPosition) {
            case 0:
                if (BeatFragment.isSession){
                    MainActivity.PageTitle = "Session Page";
                } else {
                    MainActivity.PageTitle = "Beat Page";
                }
                backgroundTransition.setBackground(waveGradient);
                break;
            case 1:
                MainActivity.PageTitle = "Ambient Sounds Page";
                backgroundTransition.setBackground(ambientGradient);
                break;
            case 2:
                MainActivity.PageTitle = "Breathwork Page";
                backgroundTransition.setBackground(breathworkGradient);
                break;
            case 3:
                MainActivity.PageTitle = "Info Page";
                backgroundTransition.setBackground(infoGradient);
                break;
            // Any index outside 0–3 falls back to the wave gradient.
            default:
                backgroundTransition.setBackground(waveGradient);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter is static and may not exist yet, so it is checked before use.
        if (BeatFragment.ambientAdapter != null) {
            BeatFragment.ambientAdapter.checkIfItemIsPlaying();
        }
        // Sends the breathwork duration once the screen is destroyed.
        BreathworkFragment.trackDurationOfBreathworkToMixpanel();
        // The bottom sheet belongs to the fragment and is dismissed so it does not outlive the
        // screen.
        if (BeatFragment.bottomSheetDialog != null)
            BeatFragment.bottomSheetDialog.dismiss();
        // Resetting the page index makes the next opening of the screen start from the wave page.
        nowPosition = 0;
    }

    @Override
    public void finish() {
        super.finish();
        // Slides this screen out to the right while the one below stays.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);

        // Sets the page title MainActivity uses after returning, depending on where the beat came
        // from.
        if (BeatFragment.isCustomBeat)
            MainActivity.PageTitle = "Custom";
        else if (BeatFragment.isFavoriteBeat)
            MainActivity.PageTitle = "Favorite";

       BeatFragment.stopService();

        JSONObject properties = new JSONObject();
        //Closing Beat Fragment page
        trackStopwatchTime();

        // The three branches depend on isCustomBeat and isSession in such a way that exactly one
        // of them sends an event.
        if (!BeatFragment.isCustomBeat && !BeatFragment.isSession) {
            try {
                properties.put("Beat_Title", BeatFragment.titleText.getText().toString());
                properties.put("Beat_Duration", stopWatchString);
                if (stopwatch != null)
                    properties.put("Beat_ExactDuration", stopwatch.toMixPanel());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BeatFragment.mixpanelAPI.track("BeatTitle", properties);
        }
        if (BeatFragment.isCustomBeat && !BeatFragment.isSession){
            try {
                properties.put("CustomBeat_Title", BeatFragment.titleText.getText().toString());
                properties.put("CustomBeat_Duration", stopWatchString);
                if (stopwatch != null)
                    properties.put("CustomBeat_ExactDuration", stopwatch.toMixPanel());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BeatFragment.mixpanelAPI.track("CustomBeatTitle", properties);
        }
        if (BeatFragment.isSession) {
            try {
                properties.put("CustomSession_Title", BeatFragment.sessionTitle.getText().toString());
                properties.put("CustomSession_Duration", stopWatchString);
                if (stopwatch != null)
                    properties.put("CustomSession_ExactDuration", stopwatch.toMixPanel());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BeatFragment.mixpanelAPI.track("CustomSessionTitle", properties);
        }
        // Cleared so the next opening starts as a regular beat unless a session is chosen again.
        BeatFragment.isSession = false;



        //Closing Info Page
        trackInfoPageStowatch();
    }
    private void trackStopwatchTime(){
        if (stopwatch != null) {
            // Three passes, each able to overwrite the one before: seconds buckets, then minute
            // buckets, then hour buckets; any time of one hour or more ends as "More than one
            // hour".
            if (stopwatch.getElapsedTimeSecs() <= 10)
                stopWatchString = "Less than 10 sec";
            else if (stopwatch.getElapsedTimeSecs() > 10 && stopwatch.getElapsedTimeSecs() <= 30)
                stopWatchString = "Between 10 and 30 sec";
            else if (stopwatch.getElapsedTimeSecs() > 30 && stopwatch.getElapsedTimeSecs() <= 59)
                stopWatchString = "Between 30 and 59 sec";
            if (stopwatch.getElapsedTimeMin() >= 1 && stopwatch.getElapsedTimeMin() <= 2) {
                stopWatchString = "Between 1 and 2 min";
            } else if (stopwatch.getElapsedTimeMin() > 2 && stopwatch.getElapsedTimeMin() <= 5) {
                stopWatchString = "Between 2 and 5 min";
            } else if (stopwatch.getElapsedTimeMin() > 5 && stopwatch.getElapsedTimeMin() <= 10) {
                stopWatchString = "Between 5 and 10 min";
            } else if (stopwatch.getElapsedTimeMin() > 10 && stopwatch.getElapsedTimeMin() <= 15) {
                stopWatchString = "Between 10 and 15 min";
            } else if (stopwatch.getElapsedTimeMin() > 15 && stopwatch.getElapsedTimeMin() <= 20) {
                stopWatchString = "Between 15 and 20 min";
            } else if (stopwatch.getElapsedTimeMin() > 20 && stopwatch.getElapsedTimeMin() <= 30) {
                stopWatchString = "Between 20 and 30 min";
            } else if (stopwatch.getElapsedTimeMin() > 30 && stopwatch.getElapsedTimeMin() <= 45) {
                stopWatchString = "Between 30 and 45 min";
            } else if (stopwatch.getElapsedTimeMin() > 45 && stopwatch.getElapsedTimeMin() <= 59) {
                stopWatchString = "Between 45 and 59 min";
            }

            if (stopwatch.getElapsedTimeHour() >= 1)
                stopWatchString = "More than one hour";
            else if (stopwatch.getElapsedTimeHour() >= 2)
                stopWatchString = "More than two hours";
            else if (stopwatch.getElapsedTimeHour() >= 3)
                stopWatchString = "More than three hours";
            else if (stopwatch.getElapsedTimeHour() >= 4)
                stopWatchString = "More than four hours";
            else if (stopwatch.getElapsedTimeHour() >= 5)
                stopWatchString = "More than five hours";
            else if (stopwatch.getElapsedTimeHour() >= 6)
                stopWatchString = "More than six hours";

        }
    }
    private void trackInfoPageStowatch(){
        // Runs only after the info page stopwatch has measured time, so calling it on every page
        // change sends nothing until the info page has been shown.
        if (infoPageStopwatch != null && infoPageStopwatch.getElapsedTimeMili() > 0) {
            if (infoPageStopwatch.getElapsedTimeSecs() <= 10)
                infoPageStopwatchString = "Less than 10 sec";
            else if (infoPageStopwatch.getElapsedTimeSecs() > 10 && infoPageStopwatch.getElapsedTimeSecs() <= 30)
                infoPageStopwatchString = "Between 10 and 30 sec";
            else if (infoPageStopwatch.getElapsedTimeSecs() > 30 && infoPageStopwatch.getElapsedTimeSecs() <= 59)
                infoPageStopwatchString = "Between 30 and 59 sec";
            if (infoPageStopwatch.getElapsedTimeMin() >= 1 && infoPageStopwatch.getElapsedTimeMin() <= 2) {
                infoPageStopwatchString = "Between 1 and 2 min";
            } else if (infoPageStopwatch.getElapsedTimeMin() > 2 && infoPageStopwatch.getElapsedTimeMin() <= 5) {
                infoPageStopwatchString = "Between 2 and 5 min";
            } else if (infoPageStopwatch.getElapsedTimeMin() > 5 && infoPageStopwatch.getElapsedTimeMin() <= 10) {
                infoPageStopwatchString = "Between 5 and 10 min";
            } else if (infoPageStopwatch.getElapsedTimeMin() > 10 && infoPageStopwatch.getElapsedTimeMin() <= 15) {
                infoPageStopwatchString = "Between 10 and 15 min";
            } else if (infoPageStopwatch.getElapsedTimeMin() > 15 && infoPageStopwatch.getElapsedTimeMin() <= 20) {
                infoPageStopwatchString = "Between 15 and 20 min";
            } else if (infoPageStopwatch.getElapsedTimeMin() > 20 && infoPageStopwatch.getElapsedTimeMin() <= 30) {
                infoPageStopwatchString = "Between 20 and 30 min";
            } else if (infoPageStopwatch.getElapsedTimeMin() > 30 && infoPageStopwatch.getElapsedTimeMin() <= 45) {
                infoPageStopwatchString = "Between 30 and 45 min";
            } else if (infoPageStopwatch.getElapsedTimeMin() > 45 && infoPageStopwatch.getElapsedTimeMin() <= 59) {
                infoPageStopwatchString = "Between 45 and 59 min";
            }

            // Anything of one hour or more overwrites the minute bucket.
            if (infoPageStopwatch.getElapsedTimeHour() >= 1)
                infoPageStopwatchString = "More than one hour";

            Log.d(TAG, "trackInfoPageStowatch: " + infoPageStopwatchString);
            JSONObject properties = new JSONObject();
            try {
                properties.put("InfoPage_Duration", infoPageStopwatchString);
                if (infoPageStopwatch != null) {
                    properties.put("InfoPage_ExactDuration", infoPageStopwatch.toMixPanel());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The event carries both the bucket label and the exact duration.
            BeatFragment.mixpanelAPI.track("InfoPage", properties);
            // The label is cleared and the stopwatch replaced with a new one that is not started
            // until the info page is selected again, so the same visit is never reported twice.
            infoPageStopwatchString = "";
            infoPageStopwatch = null;
            infoPageStopwatch = new Stopwatch();
        }

        }

    private void wheretoMove(int nowPosition) {
        // Fresh drawables are loaded on every call, so each new TransitionDrawable holds its own
        // gradient objects.
        final Drawable waveGradient = getDrawable(R.drawable.top_to_bottom_wave_gradient);
        final Drawable ambientGradient = getDrawable(R.drawable.top_to_bottom_ambient_gradient);
        final Drawable breathworkGradient = getDrawable(R.drawable.top_to_bottom_breathwork_gradient);
        final Drawable infoGradient = getDrawable(R.drawable.info_gradient);

        // Shows the previous transition drawable first; on the very first call it is still null.
        backgroundTransition.setBackground(transitionDrawable);
        //Wave to other (starting from top)
        if (nowPosition == 0 && previousPosition == 0) {
            transitionDrawable = new TransitionDrawable(waveGradient, ambientGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 1 && previousPosition == 0) {
            transitionDrawable = new TransitionDrawable(waveGradient, ambientGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 2 && previousPosition == 0) {
            transitionDrawable = new TransitionDrawable(waveGradient, breathworkGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition ==  3 && previousPosition == 0) {
            transitionDrawable = new TransitionDrawable(waveGradient, infoGradient);
            backgroundTransition.setBackground(transitionDrawable);
        }

        //Ambient
        else if (nowPosition == 0 && previousPosition == 1) {
            transitionDrawable = new TransitionDrawable(ambientGradient, waveGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 1 && previousPosition == 1) {
            transitionDrawable = new TransitionDrawable(ambientGradient, waveGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 2 && previousPosition == 1) {
            transitionDrawable = new TransitionDrawable(ambientGradient, breathworkGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 3 && previousPosition == 1) {
            transitionDrawable = new TransitionDrawable(ambientGradient, infoGradient);
            backgroundTransition.setBackground(transitionDrawable);
        }

        //BreathWork
        else if (nowPosition == 0 && previousPosition == 2) {
            transitionDrawable = new TransitionDrawable(breathworkGradient, waveGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 1 && previousPosition == 2) {
            transitionDrawable = new TransitionDrawable(breathworkGradient, ambientGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 2 && previousPosition == 2) {
            transitionDrawable = new TransitionDrawable(ambientGradient, breathworkGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 3 && previousPosition == 2) {
            transitionDrawable = new TransitionDrawable(breathworkGradient, infoGradient);
            backgroundTransition.setBackground(transitionDrawable);
        }

        //Info
        else if (nowPosition == 0 && previousPosition == 3) {
            transitionDrawable = new TransitionDrawable(infoGradient, waveGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 1 && previousPosition == 3) {
            transitionDrawable = new TransitionDrawable(infoGradient, ambientGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 2 && previousPosition == 3) {
            transitionDrawable = new TransitionDrawable(infoGradient, breathworkGradient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (nowPosition == 3 && previousPosition == 3) {
            transitionDrawable = new TransitionDrawable(breathworkGradient, infoGradient);
            backgroundTransition.setBackground(transitionDrawable);
        }

        // A pending transition is cancelled before a new Timer is made so a fast swipe across
        // pages starts only the newest transition.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // The transition must start on the UI thread because it changes a view's
                // background.
                runOnUiThread(new Runnable() {
                    public void run() {
                        transitionDrawable.startTransition(500);
                    }
                });
            }};
        timer.schedule(timerTask, 0);
        isFirstTimeDrawing = false;
        // Stored for the next call, which uses it as the starting gradient.
        previousPosition = nowPosition;
    }
    public void changeSoundSeekBar(){
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same curve as the session seek bar, e.g. progress 90 gives 0.5; backUpVolume
                // gets the same value so it keeps the level the user chose.
                volume = (float) (1 - Math.log(MAX_VOLUME - progress)/Math.log(MAX_VOLUME));
                backUpVolume = (float) (1 - Math.log(MAX_VOLUME - progress)/Math.log(MAX_VOLUME));
                wave.setStereoVolume(volume,volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //In App Review
    private void review(){
        // The review request runs asynchronously; only a successful request gives a ReviewInfo
        // that can launch the flow.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()){
                    //getting the ReviewInfo obj
                    reviewInfo = task.getResult();
                    // Launches the review flow with the ReviewInfo from the request; its failure
                    // is only logged.
                    Task<Void> flow = manager.launchReviewFlow(LastPage.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d(TAG, "onFailure: " + e);
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "onComplete: Review Completed");
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed request only shows a short toast and the screen carries on.
                Toast.makeText(LastPage.this, "In-App Request Failed",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
