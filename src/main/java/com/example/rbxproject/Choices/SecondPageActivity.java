/*
 * Shows one category of beats as a list under a collapsing header, opens the tapped beat in
 * LastPage, and gates locked beats behind a rewarded ad or the premium screen. onCreate reads the
 * category from the "BUNDLE" extra, builds mSecondPageItemList and the header, and preloads banner
 * and rewarded ads for non-pro users. onResume then observes the recent-beats list, clears locked
 * flags if an unlock was saved, and rebuilds the RecyclerView from the list. A tap stores
 * pickedPosition, and every path that opens a beat (direct tap, ad dismissal, ad load failure)
 * updates the recent list and logs a Mixpanel event before starting LastPage.
 */
package com.example.rbxproject.Choices;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.rbxproject.Adapters.SecondPageAdapter;
import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.CollapsingToolbar.HeaderView;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.Items.SecondPageItem;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityAdapter;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the beat list, the cached rewarded ad and the tapped position as instance fields. The
 * adapter listener, the dialog buttons and the ad callbacks read and write these fields instead of
 * passing them as arguments, so their values at callback time decide what opens.
 */
public class SecondPageActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecentActivityAdapter mRecentActivityAdapter;
    private SecondPageAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Latest list delivered by the recent-activity LiveData observer registered in onResume. It
     * stays null until the first delivery, and while it is null the duplicate check before each
     * insert is skipped.
     */
    private List<RecentActivityBeat> recentBeats;
    private String study = "";

    /**
     * Set to true whenever a recent entry with the same title is deleted before an insert, and
     * reset to false at the end of onResume.
     */
    boolean beatExists = false;

    private ImageView cardImage;
    private ImageView backButton;
    private ImageView dots;
    private TextView pageTitle;
    private Button shareIcon;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    CardView cardView;
    /**
     * Request code passed with every startActivityForResult call that opens LastPage.
     */
    public static final int ADD_NOTE_REQUEST = 1;
    /**
     * Extra keys under which the picked beat's fields go into the LastPage intent. BEAT and
     * CARRIER carry floats, IDENTITY an int, LOCKED a boolean, and TITLE, DESCRIPTION and CATEGORY
     * strings. The same key names must be used wherever these extras are read.
     */
    public static final String BEAT = "com.example.therealbinauralexample.BEAT";
    public static final String CARRIER = "com.example.therealbinauralexample.CARRIER";
    public static final String CATEGORY = "com.example.therealbinauralexample.CATEGORY";
    public static final String DESCRIPTION = "com.example.therealbinauralexample.DESCRIPTION";
    public static final String IDENTITY = "com.example.therealbinauralexample.IDENTITY";
    public static final String IMAGE = "com.example.therealbinauralexample.IMAGE";
    public static final String LOCKED = "com.example.therealbinauralexample.LOCKED";
    public static final String RECENTACTIVITY = "com.example.therealbinauralexample.IS_RECENT_ACTIVITY";
    public static final String STUDY_CASE = "com.example.therealbinauralexample.CASE";
    public static final String TITLE = "com.example.therealbinauralexample.TITLE";
    /**
     * Records whether toolbarHeaderView was last set GONE. The offset listener uses it to change
     * visibility only when the bar crosses the fully collapsed point, instead of on every scroll
     * frame.
     */
    private boolean isHideToolbarView = false;
    private TextView titleName;
    /**
     * The category's beats in display order. Each list builder replaces it wholesale, it is passed
     * to the adapter, and it is indexed by adapter position everywhere. That only holds while the
     * adapter shows this same list.
     */
    private ArrayList<SecondPageItem> mSecondPageItemList;
    RelativeLayout container;
    private RecentActivityViewModel recentActivityViewModel;
    private BeatViewModel beatViewModel;
    private TextView categoryBeatsCount;
    private String categoryTitle = "";

    private final String TAG = "SecondPageActivity";
    private boolean isBeatUnlocked = false;

    /**
     * Row of the last tap. The dialog buttons and the ad callbacks open this row later, so it must
     * be set before the unlock dialog or any ad is shown.
     */
    private int pickedPosition = 0;
    private boolean isLoadingAd = false;
    private boolean isAdLoaded = false;
    private ProgressBar progressBar;
    /**
     * Rewarded ad unit id, read from resources in onCreate before loadRewardedAd passes it to
     * RewardedAd.load.
     */
    String adString;
    /**
     * Cached rewarded ad. It is non-null only between a successful load and either a failed show
     * or a dismissal. After that it is cleared, because a shown rewarded ad is not shown a second
     * time.
     */
    private RewardedAd mRewardedAd;
    AdListener adListener;
    FullScreenContentCallback fullScreenContentCallback;
    RewardedAdLoadCallback rewardedAdLoadCallback;
    AdRequest adRequest = new AdRequest.Builder().build();
    //--------CUSTOM TOOL BAR
    HeaderView toolbarHeaderView;
    HeaderView float_header_view;
    /**
     * Category key chosen in onCreate, kept so setAdapterItemsByPageTitle can rebuild the same
     * list later.
     */
    private String currentPageTitle = "";

    // BANNER ADS
    private FrameLayout adContainerView;
    private AdView adView;

    //mix panel shared object


    public static String MIX_PANEL_SLEEP = "Second_Page_Sleep";

    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private MixpanelAPI mixpanelAPI;

    public static String MIX_PANEL_SECOND_PAGE = "Second_Page";
    public static String MIX_PANEL_SECOND_PAGE_CATEGORY = "Second_Page_CATEGORY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; otherwise every lookup returns
        // null.
        setContentView(R.layout.second_page_binaura_beat);

        toolbarHeaderView = findViewById(R.id.toolbar_header_view);
        float_header_view = findViewById(R.id.float_header_view);
        progressBar = findViewById(R.id.progress_bar);

        // Slide-in entry animation; finish() plays the matching slide-out.
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
        // Read before loadRewardedAd below, which uses this id for its request.
        adString = getResources().getString(R.string.rewarded_ad_second_page);

        ButterKnife.bind(this);
        // Both ad calls do nothing for pro users. For others, the rewarded preload fills
        // mRewardedAd so the unlock dialog can show an ad at once.
        intializeBannerAd();
        loadRewardedAd();

        pageTitle = findViewById(R.id.category_title);
        cardImage = findViewById(R.id.image_inside_card);
        backButton = findViewById(R.id.back_button);
        cardView = findViewById(R.id.card_image);
        shareIcon = findViewById(R.id.share_icon);
        container = findViewById(R.id.container);
        categoryBeatsCount = findViewById(R.id.category_beats_count);
        collapsingToolbarLayout = findViewById(R.id.collapse_bar);
        Toolbar toolbarFg = (Toolbar) findViewById(R.id.tool_bar_fg);
        toolbarFg.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondPageActivity.this.finish();
            }
        });
        // Collapsed and expanded titles share one appearance. Each category case below sets the
        // title to empty text, and the name and count are drawn by float_header_view instead.
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.Toolbar_TitleText_Expanded);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.Toolbar_TitleText_Expanded);
        collapsingToolbarLayout.setExpandedTitleMarginTop(13);

        // Default card image; every category case below replaces it.
        cardImage.setImageResource(R.drawable.study_category_image);
        appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The collapse fraction fades and shrinks the card. With a scroll range of 300 and
                // an offset of -150, alphaValue is 0.5, so the card is drawn at half opacity and
                // half size; at -300 it reaches 0 and the card disappears.
                float alphaValue = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                cardView.setAlpha(1 - alphaValue);
                cardView.setScaleY(1 - alphaValue);
                cardView.setScaleX(1 - alphaValue);
                int scrollRange = appBarLayout.getTotalScrollRange();
                float alpha = (float) Math.abs(verticalOffset) / scrollRange;
                // alpha equals 1.0 only when the offset magnitude equals the full range, that is,
                // fully collapsed. On the first call at rest, alpha is 0 and the flag is false, so
                // the header goes GONE and the flag becomes true. A full collapse then shows it
                // and clears the flag.
                if (alpha == 1.0 && isHideToolbarView) {
                    toolbarHeaderView.setVisibility(View.VISIBLE);
                    isHideToolbarView = !isHideToolbarView;

                } else if (alpha < 1.0 && !isHideToolbarView) {
                    toolbarHeaderView.setVisibility(View.GONE);
                    isHideToolbarView = !isHideToolbarView;
                }


            }


        });

        // Gets the recent-activity ViewModel scoped to this activity. onResume asks the provider
        // again and receives the same instance for this owner.
        recentActivityViewModel = ViewModelProviders.of(this).get(RecentActivityViewModel.class);
        // Precondition: the extras hold a "BUNDLE" string naming one of the seven categories
        // below. Only those names build a list, and the rest of the activity indexes that list.
        Bundle bundle = getIntent().getExtras();
        // Needs shareIcon, which was looked up above.
        setShareIconOnClick();


        // Each case records the key, builds the list, and sets the header name, count text and
        // card image. The count text is fixed and matches the list size: sleepList adds 11
        // entries, for "11 Beats". Adding or removing an entry in a builder needs the matching
        // bindTo text changed too.
        switch (bundle.getString("BUNDLE")) {
            case "MEDITATION":
                currentPageTitle = "MEDITATION";
                createMeditationList();
                cardImage.setImageResource(R.drawable.bliss_image);
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Meditation", "11 Beats");

                break;
            case "BODY":
                currentPageTitle = "BODY";
                createBodyList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Body", "5 Beats");
                cardImage.setImageResource(R.drawable.body_category_image);

                break;

            case "MIND":
                currentPageTitle = "MIND";
                createMindList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Mind", "8 Beats");
                cardImage.setImageResource(R.drawable.mind_category_image_new);
                break;

            case "SLEEP":
                currentPageTitle = "SLEEP";
                sleepList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Sleep", "11 Beats");
                cardImage.setImageResource(R.drawable.sleep_category_image_real);
                collapsingToolbarLayout.setTitle("");
                break;
            case "STUDY":
                currentPageTitle = "STUDY";
                studyList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Study", "8 Beats");
                cardImage.setImageResource(R.drawable.actual_study_category_image);
                break;
            case "HEALING":
                currentPageTitle = "HEALING";
                createHealingList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Healing", "6 Beats");
                cardImage.setImageResource(R.drawable.healing_category_image);

                break;
            case "EMOTIONS":
                currentPageTitle = "EMOTIONS";
                createEmotionsList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Emotions", "7 Beats");

                cardImage.setImageResource(R.drawable.emotions_category_image_new);


                break;

        }
        // Runs after the views are bound. It lets the collapsing header draw behind a transparent
        // status bar.
        setTransparentStatusBarOnly(this);


        // The back button and the toolbar navigation both end in finish(), so the exit animation
        // and the exit event run on both paths.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Obtained at the end of onCreate. Its uses are in click handlers, ad callbacks and
        // finish(), which run after this point in normal use.
        mixpanelAPI = MixpanelAPI.getInstance(this, MIX_PANEL_TOKEN);


    }

    /**
     * Rebuilds mSecondPageItemList from currentPageTitle with the same builders onCreate uses. An
     * empty or unknown title falls to default and leaves the current list as it is. The adapter
     * shows the new entries only after createRecyclerView builds a new adapter.
     */
    private void setAdapterItemsByPageTitle() {
        switch (currentPageTitle){
            case "SLEEP":
                sleepList();
                break;
            case "MEDITATION":
                createMeditationList();
                break;
            case "BODY":
                createBodyList();
                break;
            case "MIND":
                createMindList();
                break;
            case "STUDY":
                studyList();
                break;
            case "HEALING":
                createHealingList();
                break;
            case "EMOTIONS":
                createEmotionsList();
                break;
            default:
                break;


        }
    }


    /**
     * Builds the locked-item dialog from the delete-dialog layout. Its two buttons are relabelled:
     * remove_button becomes "Watch Ad" and keep_button becomes "Upgrade". Both handlers act on
     * pickedPosition, which the tap handler set to the same row before calling here.
     */
    private void buildDeleteDialog(final int position) {

        AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete, viewGroup, false);

        alertDialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();


        Button removeAdsButton = (Button) dialogView.findViewById(R.id.keep_button);
        Button deleteButton = (Button) dialogView.findViewById(R.id.remove_button);
        TextView deleteTextView = (TextView) dialogView.findViewById(R.id.delete_textview);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.locked_feature);
        // The locked_feature title view is made visible for this use of the layout.
        titleTextView.setVisibility(View.VISIBLE);

        // The dialog is shown first, then its window background is replaced with a transparent
        // inset, 24 pixels on each side, and its size is set to wrap the content.
        alertDialog.show();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable inset = new InsetDrawable(back, 24);
        alertDialog.getWindow().setBackgroundDrawable(inset);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        deleteButton.setText("Watch Ad");
        removeAdsButton.setText("Upgrade");
        deleteTextView.setText("Unlock all beats and isochronic tones by watching an ad or going premium");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the preloaded ad when one is cached; otherwise it loads one behind the
                // progress bar and shows it on arrival. Either way the dialog closes at once, and
                // the beat is opened later from an ad callback.
                if (mRewardedAd != null) {
                    showRewardedAd();
                } else {
                    loadAndShowRewardedAd(pickedPosition);
                }


                alertDialog.dismiss();
                mixpanelAPI.track("locked_item_watch_ad");


            }
        });
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the premium screen two strings, under "view" and "details", that name
                // where it was opened from.
                startPremiumActivity("Beat Library", "Beat Library Dialog Unlock Button");
                alertDialog.dismiss();
                mixpanelAPI.track("locked_item_unlock_button");

            }
        });


    }

    /**
     * Body category. The locked entries (true as the last argument) come last. Each entry's Hz
     * text repeats its last float, as in "12.3Hz" with 12.30f. For non-pro users, locked entries
     * open the unlock dialog until an unlock has been saved.
     */
    private void createBodyList() {

        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Reduce Stress", "12.3Hz", R.drawable.reduce_stress_image, 31, 189.9f, 12.30f, "Body", false));
        mSecondPageItemList.add(new SecondPageItem("Body Relaxation", "0.5Hz", R.drawable.body_relaxation_image, 30, 110.5f, 0.50f, "Body", false));
        mSecondPageItemList.add(new SecondPageItem("Energizer", "20Hz", R.drawable.energizer_image, 32, 380.0f, 20.0f, "Body", false));
        mSecondPageItemList.add(new SecondPageItem("Nerve Regeneration", "2Hz", R.drawable.nerve_regeneration_image, 57, 111.0f, 2.0f, "Body", true));
        mSecondPageItemList.add(new SecondPageItem("Improve Sensitivity", "33Hz", R.drawable.improved_sensitivity, 55, 440.0f, 33.0f, "Body", true));


    }

    /**
     * Mind category: six open entries followed by two locked ones, eight in all, matching the "8
     * Beats" header text.
     */
    private void createMindList() {

        mSecondPageItemList = new ArrayList<>();
        mSecondPageItemList.add(new SecondPageItem("Creativity", "7.5Hz", R.drawable.creativity_image, 38, 420.0f,7.5f, "Mind",false));
        mSecondPageItemList.add(new SecondPageItem("Confidence","32Hz", R.drawable.courage_and_confidence_image,42, 326.5f,32.0f,"Mind",false));
        mSecondPageItemList.add(new SecondPageItem("Motivation", "14Hz", R.drawable.motivation_image, 47, 440.0f,14.0f, "Mind",false));
        mSecondPageItemList.add(new SecondPageItem("Clarity", "10Hz", R.drawable.clarity_image, 37,215.0f, 10.0f,"Mind",false));
        mSecondPageItemList.add(new SecondPageItem("Habit Change", "5Hz", R.drawable.habit_change_image, 46, 140.0f,5.0f,"Mind",false));
        mSecondPageItemList.add(new SecondPageItem("Decision Making","36Hz", R.drawable.decision_making_image,48,428.0f, 36.0f,"Mind",false));
        mSecondPageItemList.add(new SecondPageItem("Visualization","12.3Hz",R.drawable.visualization_image,36,396.0f,12.30f,"Mind", true));
        mSecondPageItemList.add(new SecondPageItem("Introspection", "4.9Hz", R.drawable.introspection_image,40,435.6f,4.90f, "Mind",true));
    }



    /**
     * Hides the bar only if it is showing; the counterpart of showProgressBar.
     */
    private void hideProgressBar() {

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

    }


    /**
     * For non-pro users, loads a fresh rewarded ad behind the progress bar and shows it as soon as
     * it loads; for pro users nothing happens. Both callbacks work from pickedPosition.
     */
    private void loadAndShowRewardedAd(int position) {
        if (!UserDefaultsController.getIsUserPro(this)) {
            showProgressBar();
            RewardedAd.load(this, adString,
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.d(TAG, "onAdFailedToLoad: " + loadAdError);
                            Log.d(TAG, "onAdFailedToLoad:2 " + loadAdError.getMessage());
                            mRewardedAd = null;
                            hideProgressBar();
                            goToLastPage(pickedPosition);
                            UserDefaultsController.saveDidUnlockItem(SecondPageActivity.this, true);
                            Toast.makeText(SecondPageActivity.this, "Congratulations! All content has now been unlocked.", Toast.LENGTH_LONG).show();
                        }


                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;
                            Log.d(TAG, "onAdLoaded: ");
                            hideProgressBar();
                            showRewardedAd();
                            hideProgressBar();

                        }
                    });
        }
    }

    /**
     * Preloads an ad without showing it; it runs in onCreate and again after each dismissed ad, so
     * a later "Watch Ad" can show immediately. If the load fails, the cache stays null and "Watch
     * Ad" falls back to loadAndShowRewardedAd.
     */
    private void loadRewardedAd() {
        if (!UserDefaultsController.getIsUserPro(this)) {
            RewardedAd.load(this, adString,
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.d(TAG, "onAdFailedToLoad: " + loadAdError);
                            Log.d(TAG, "onAdFailedToLoad:2 " + loadAdError.getMessage());
                            mRewardedAd = null;

                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;
                            Log.d(TAG, "onAdLoaded: ");
                        }
                    });
        }
    }

    /**
     * Opens the premium screen, with the two strings as extras telling it which screen and control
     * led there.
     */
    public void startPremiumActivity(String view, String detailedView) {
        Intent premiumIntent = new Intent(this, PremiumActivity.class);
        premiumIntent.putExtra("view", view);
        premiumIntent.putExtra("details", detailedView);
        startActivity(premiumIntent);

    }

    /**
     * Sleep category: eight open entries, then three locked ones, eleven in all. The 432 literals
     * are ints widened to float for that constructor argument.
     */
    public void sleepList() {

        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Sleep", "1Hz", R.drawable.sleep_sleep_image, 1, 211.0f, 1.00f, "Sleep", false));
        mSecondPageItemList.add(new SecondPageItem("Lucid Dreaming", "3.9Hz", R.drawable.lucid_dreaming_image, 2, 172.9f, 3.9f, "Sleep", false));
        mSecondPageItemList.add(new SecondPageItem("Deep Sleep", "3Hz", R.drawable.deep_sleep_image, 8, 264.0f, 3.0f, "Sleep", false));
        mSecondPageItemList.add(new SecondPageItem("Astral Travel", "6.3Hz", R.drawable.astral_travel_image, 7, 524.0f, 6.30f, "Sleep", false));
        mSecondPageItemList.add(new SecondPageItem("Insomnia Relief", "2.5Hz", R.drawable.insomnia_relief_image, 4, 162.0f, 2.5f, "Sleep", false));
        mSecondPageItemList.add(new SecondPageItem("Restorative Sleep", "1.5Hz", R.drawable.restorative_sleep_image, 5, 250.5f, 1.50f, "Sleep", false));
        mSecondPageItemList.add(new SecondPageItem("Power Nap", "4Hz", R.drawable.sleep_image, 6, 186.0f, 4.0f, "Sleep", false));
        mSecondPageItemList.add(new SecondPageItem("Wakeful Dreaming", "8Hz", R.drawable.wakeful_dreaming_image, 10, 408.0f, 8.0f, "Sleep", false));

        mSecondPageItemList.add(new SecondPageItem("Solfeggio Hypnopedia", "4Hz", R.drawable.twilight_learning_image, 11, 432, 4.00f, "Sleep", true));
        mSecondPageItemList.add(new SecondPageItem("Deep Relaxation", "4.5Hz", R.drawable.deep_relaxation_image, 3, 432, 4.50f, "Sleep", true));
        mSecondPageItemList.add(new SecondPageItem("Hypnagogia", "3.4Hz", R.drawable.hypnagogicstate_image, 9, 254.4f, 3.40f, "Sleep", true));


    }

    /**
     * Study category: five open entries followed by three locked ones, matching the "8 Beats"
     * header text.
     */
    public void studyList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Learning", "40Hz", R.drawable.study_active_learning_item, 15, 450.0f, 40.00f, "Study", false));
        mSecondPageItemList.add(new SecondPageItem("Focus", "14Hz", R.drawable.study_focus_item, 12, 350.0f, 14.0f, "Study", false));
        mSecondPageItemList.add(new SecondPageItem("Memory", "6.3Hz", R.drawable.study_memory_item, 13, 212.0f, 6.30f, "Study", false));
        mSecondPageItemList.add(new SecondPageItem("Flow", "10Hz", R.drawable.study_flow_item1, 14, 140.0f, 10.0f, "Study", false));
        mSecondPageItemList.add(new SecondPageItem("Intelligence", "15.4Hz", R.drawable.study_intelligence_item, 39, 490.0f, 15.40f, "Study", false));


        mSecondPageItemList.add(new SecondPageItem("Alertness", "18Hz", R.drawable.alertness_image, 18, 286.0f, 18.0f, "Study", true));

        mSecondPageItemList.add(new SecondPageItem("Information Retention", "12Hz", R.drawable.study_passive_learning_item, 16, 204.0f, 12.0f, "Study", true));
        mSecondPageItemList.add(new SecondPageItem("Problem Solving", "14.3Hz", R.drawable.study_problem_sloving_item, 17, 231.93f, 14.30f, "Study", true));


    }

    /**
     * Healing category: four open entries followed by two locked ones, six in all.
     */
    private void createHealingList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Universal Healing", "1.5Hz", R.drawable.universal_healing_image, 41, 240.75f, 1.50f, "Healing", false));
        mSecondPageItemList.add(new SecondPageItem("Headaches & Migraines", "1.2Hz", R.drawable.headache_image, 56, 304.0f, 1.20f, "Healing", false));
        mSecondPageItemList.add(new SecondPageItem("Anxiety Relief", "6.6Hz", R.drawable.anxiety_relief_image, 35, 404.2f, 6.600f, "Healing", false));
        mSecondPageItemList.add(new SecondPageItem("Pain Relief", "2.5Hz", R.drawable.pain_relief_image, 34, 111.0f, 2.50f, "Healing", false));
        mSecondPageItemList.add(new SecondPageItem("Depression Relief", "3.5Hz", R.drawable.depression_relief_image, 45, 410.0f, 3.5f, "Healing", true));
        mSecondPageItemList.add(new SecondPageItem("Overcome Addiction", "8Hz", R.drawable.overcome_addiction_image, 44, 135.6f, 8.0f, "Healing", true));


    }

    /**
     * Meditation category: six open entries followed by five locked ones, eleven in all, matching
     * the header count.
     */
    public void createMeditationList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Entry Into Meditation", "7.5Hz", R.drawable.entry_into_meditation_image, 19, 432.0f, 7.50f, "Meditation", false));
        mSecondPageItemList.add(new SecondPageItem("Mantra", "4.5Hz", R.drawable.mantra_image, 21, 221.5f, 4.5f, "Meditation", false));
        mSecondPageItemList.add(new SecondPageItem("Bliss", "0.9Hz", R.drawable.meditation_category_image, 23, 117.2f, 0.9f, "Meditation", false));
        mSecondPageItemList.add(new SecondPageItem("Third Eye", "13Hz", R.drawable.third_eye_image, 29, 221.23f, 13.0f, "Meditation", false));
        mSecondPageItemList.add(new SecondPageItem("Inner Peace", "3.9Hz", R.drawable.inner_peace_image, 26, 393.1f, 3.90f, "Meditation", false));
        mSecondPageItemList.add(new SecondPageItem("Intuition", "5.5Hz", R.drawable.intuition_image, 27, 463.5f, 5.5f, "Meditation", false));

        mSecondPageItemList.add(new SecondPageItem("Earth Resonance", "7.83Hz", R.drawable.earth_resonance_image, 25, 432.0f, 7.83f, "Meditation", true));
        mSecondPageItemList.add(new SecondPageItem("Purpose", "7.5Hz", R.drawable.find_your_purpose_image, 20, 358.5f, 7.50f, "Meditation", true));
        mSecondPageItemList.add(new SecondPageItem("Inner Wisdom", "6Hz", R.drawable.spiritual_wisdom_image, 22, 524.0f, 6.0f, "Meditation", true));
        mSecondPageItemList.add(new SecondPageItem("Insight Meditation", "7.5Hz", R.drawable.quantum_insight_image, 28, 412.0f, 7.5f, "Meditation", true));
        mSecondPageItemList.add(new SecondPageItem("Unity", "3.5Hz", R.drawable.unity_image, 24, 154.0f, 3.5f, "Meditation", true));


    }

    /**
     * Emotions category: four open entries followed by three locked ones, seven in all.
     */
    public void createEmotionsList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Emotional Intelligence", "5.14Hz", R.drawable.emotional_acceptance_image, 43, 165.0f, 5.14f, "Emotions", false));
        mSecondPageItemList.add(new SecondPageItem("Calm", "11.81Hz", R.drawable.calm_image, 53, 136.1f, 11.81f, "Emotions", false));
        mSecondPageItemList.add(new SecondPageItem("Self Love", "6.15Hz", R.drawable.self_love_image, 54, 528.0f, 6.15f, "Emotions", false));
        mSecondPageItemList.add(new SecondPageItem("Positivity", "10Hz", R.drawable.positivity_image, 50, 136.1f, 10.0f, "Emotions", false));
        mSecondPageItemList.add(new SecondPageItem("Gratitude", "8.75Hz", R.drawable.gratitude_image, 49, 432.0f, 8.75f, "Emotions", true));
        mSecondPageItemList.add(new SecondPageItem("Satisfaction", "7.7Hz", R.drawable.satisfaction_image, 52, 204.0f, 7.7f, "Emotions", true));
        mSecondPageItemList.add(new SecondPageItem("Euphoria", "21Hz", R.drawable.euphoria_image, 33, 106.0f, 21.0f, "Emotions", true));

    }

    //------------------Recycler View----------------//

    public void createRecyclerView() {
        // onResume calls this every time, so a new adapter is built from the current list. Locked
        // flags cleared in onResume therefore appear without any notify call.
        mRecyclerView = findViewById(R.id.second_page_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Clears any fling listener on the RecyclerView, so flings use its default scrolling.
        mRecyclerView.setOnFlingListener(null);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setOnFlingListener(null);
        // beatViewModel must already be assigned; onResume does this just before calling here. The
        // ripple colour is resolved from resources and passed in as an int.
        mAdapter = new SecondPageAdapter(this,ContextCompat.getColor(this ,R.color.ripple), mSecondPageItemList, beatViewModel);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // One intent is reused across taps. Each tap overwrites the same seven extras, so no value
        // from an earlier tap survives.
        final Intent final_Screen = new Intent(this, LastPage.class);

        mAdapter.setOnItemClickListener(new SecondPageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Stored before any branch, so the dialog buttons and ad callbacks later open this
                // row.
                pickedPosition = position;


                // Pro users open any beat, locked or not. The LOCKED extra still carries the
                // item's own flag.
                if (UserDefaultsController.getIsUserPro(SecondPageActivity.this)) {

                    SecondPageItem secondPageItem = mSecondPageItemList.get(position);
                    String secondPageTitle = mSecondPageItemList.get(position).getSecondPageTitle();
                    String secondPageDiscription = mSecondPageItemList.get(position).getSecondPageDiscription();
                    int identity = mSecondPageItemList.get(position).getIdentity();
                    float carrierFrequency = mSecondPageItemList.get(position).getCarrierFrequency();

                    float beatFrequency = mSecondPageItemList.get(position).getBeatFrequency();
                    String categoryName = mSecondPageItemList.get(position).getCategoryName();
                    boolean lockedItem = mSecondPageItemList.get(position).isLockedItem();

                    final_Screen.putExtra(TITLE, secondPageTitle);
                    final_Screen.putExtra(DESCRIPTION, secondPageDiscription);
                    final_Screen.putExtra(IDENTITY, identity);
                    final_Screen.putExtra(CARRIER, carrierFrequency);
                    final_Screen.putExtra(BEAT, beatFrequency);
                    final_Screen.putExtra(CATEGORY, categoryName);
                    final_Screen.putExtra(LOCKED, lockedItem);


                    // Before inserting, the first five recent entries are compared by title and
                    // any match is deleted. For example, with recent titles [Focus, Calm, Sleep],
                    // tapping Calm matches index 1, so that entry is deleted and a new one with
                    // itemPosition 0 is inserted. A matching title beyond index 4 is not checked.
                    RecentActivityBeat recentActivityBeat = new RecentActivityBeat(secondPageTitle, secondPageDiscription, carrierFrequency, beatFrequency, identity, lockedItem);
                    recentActivityBeat.setItemPosition(0);
                    if (recentBeats != null) {
                        if (recentBeats.size() > 0 && recentActivityViewModel.getAllBeats().getValue().get(0).getTitle().equals(recentActivityBeat.getTitle())) {
                            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(0));
                            beatExists = true;
                        }
                        if (recentBeats.size() > 1 && recentActivityViewModel.getAllBeats().getValue().get(1).getTitle().equals(recentActivityBeat.getTitle())) {
                            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(1));
                            beatExists = true;
                        }
                        if (recentBeats.size() > 2 && recentActivityViewModel.getAllBeats().getValue().get(2).getTitle().equals(recentActivityBeat.getTitle())) {

                            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(2));
                            beatExists = true;
                        }
                        if (recentBeats.size() > 3 && recentActivityViewModel.getAllBeats().getValue().get(3).getTitle().equals(recentActivityBeat.getTitle())) {

                            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(3));
                            beatExists = true;
                        }
                        if (recentBeats.size() > 4 && recentActivityViewModel.getAllBeats().getValue().get(4).getTitle().equals(recentActivityBeat.getTitle())) {
                            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(4));
                            beatExists = true;
                        }


                    }

                    // Inserted after the deletions, so the picked beat is stored once, with
                    // itemPosition 0.
                    recentActivityViewModel.insert(recentActivityBeat);
                    // If putting the property fails, the stack trace is printed and the event is
                    // still tracked, without the title.
                    JSONObject props = new JSONObject();
                    try {
                        props.put("BeatSelect_Title", mSecondPageItemList.get(position).getSecondPageTitle());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("BeatSelect", props);
                    // Opens LastPage with the extras set above.
                    startActivityForResult(final_Screen, ADD_NOTE_REQUEST);


                } else {


                    // For non-pro users, an item whose locked flag is false takes the same path as
                    // for pro users. After a saved unlock, onResume has cleared every flag, so all
                    // items come here.
                    if (!mSecondPageItemList.get(position).isLockedItem()) {
                        SecondPageItem secondPageItem = mSecondPageItemList.get(position);
                        String secondPageTitle = mSecondPageItemList.get(position).getSecondPageTitle();
                        String secondPageDiscription = mSecondPageItemList.get(position).getSecondPageDiscription();
                        int identity = mSecondPageItemList.get(position).getIdentity();
                        float carrierFrequency = mSecondPageItemList.get(position).getCarrierFrequency();

                        float beatFrequency = mSecondPageItemList.get(position).getBeatFrequency();
                        String categoryName = mSecondPageItemList.get(position).getCategoryName();
                        boolean lockedItem = mSecondPageItemList.get(position).isLockedItem();

                        final_Screen.putExtra(TITLE, secondPageTitle);
                        final_Screen.putExtra(DESCRIPTION, secondPageDiscription);
                        final_Screen.putExtra(IDENTITY, identity);
                        final_Screen.putExtra(CARRIER, carrierFrequency);
                        final_Screen.putExtra(BEAT, beatFrequency);
                        final_Screen.putExtra(CATEGORY, categoryName);
                        final_Screen.putExtra(LOCKED, lockedItem);


                        RecentActivityBeat recentActivityBeat = new RecentActivityBeat(secondPageTitle, secondPageDiscription, carrierFrequency, beatFrequency, identity, lockedItem);
                        recentActivityBeat.setItemPosition(0);
                        if (recentBeats != null) {
                            if (recentBeats.size() > 0 && recentActivityViewModel.getAllBeats().getValue().get(0).getTitle().equals(recentActivityBeat.getTitle())) {
                                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(0));
                                beatExists = true;
                            }
                            if (recentBeats.size() > 1 && recentActivityViewModel.getAllBeats().getValue().get(1).getTitle().equals(recentActivityBeat.getTitle())) {
                                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(1));
                                beatExists = true;
                            }
                            if (recentBeats.size() > 2 && recentActivityViewModel.getAllBeats().getValue().get(2).getTitle().equals(recentActivityBeat.getTitle())) {

                                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(2));
                                beatExists = true;
                            }
                            if (recentBeats.size() > 3 && recentActivityViewModel.getAllBeats().getValue().get(3).getTitle().equals(recentActivityBeat.getTitle())) {

                                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(3));
                                beatExists = true;
                            }
                            if (recentBeats.size() > 4 && recentActivityViewModel.getAllBeats().getValue().get(4).getTitle().equals(recentActivityBeat.getTitle())) {
                                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(4));
                                beatExists = true;
                            }


                        }

                        recentActivityViewModel.insert(recentActivityBeat);

                        JSONObject props = new JSONObject();
                        try {
                            props.put("BeatSelect_Title", mSecondPageItemList.get(position).getSecondPageTitle());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mixpanelAPI.track("BeatSelect", props);

                        startActivityForResult(final_Screen, ADD_NOTE_REQUEST);

                    } else {
                        // Playback is stopped through HomeFragment before the unlock dialog
                        // appears for a locked item.
                        HomeFragment.deletePlayingMusic();


                        buildDeleteDialog(position);
                    }
                }
            }
        });


    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        MainActivity.PageTitle = "Home";

        JSONObject props = new JSONObject();
        try {
            props.put("BeatListPage_ExitTitle", mSecondPageItemList.get(0).getCategoryName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.track("BeatListPageExit", props);

    }

    @Override
    protected void onResume() {
        super.onResume();
        recentActivityViewModel = ViewModelProviders.of(this).get(RecentActivityViewModel.class);
        beatViewModel                = ViewModelProviders.of(this).get(BeatViewModel.class);

        // Keeps recentBeats in step with the stored recent list, so the duplicate check before
        // each insert sees current data.
        recentActivityViewModel.getAllBeats().observe(this, new Observer<List<RecentActivityBeat>>() {
            @Override
            public void onChanged(List<RecentActivityBeat> recentActivityBeats) {
                recentBeats = recentActivityBeats;

            }
        });
        // Once any unlock has been saved, every locked item in the current list is marked unlocked
        // before the adapter is rebuilt. The change exists only in memory, so a new activity
        // instance rebuilds locked items and this loop clears them again.
        if (UserDefaultsController.getDidUnlockItem(this)) {
            for (int i = 0; i < mSecondPageItemList.size(); i++) {
                if (mSecondPageItemList.get(i).isLockedItem()) {
                    mSecondPageItemList.get(i).setLockedItem(false);
                }
            }
        }


        // Static page name that MainActivity reads; finish() sets it back to "Home".
        MainActivity.PageTitle = "Beat List Page";
        // Rebuilt after the flag loop, so the new adapter shows the unlocked state.
        createRecyclerView();
        beatExists = false;


    }

    /**
     * Lets content draw under a transparent status bar. The flag that draws system bar backgrounds
     * is added and the translucent flag is cleared, so that setStatusBarColor takes effect.
     */
    private void setTransparentStatusBarOnly(Activity activity) {
        // clear FLAG_TRANSLUCENT_STATUS flag:
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Applies to this activity's own window, not the argument's; the two are the same when
        // called with this. Layout-fullscreen together with layout-stable lets content sit behind
        // the status bar with stable insets.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Centres the drawable in the view, then scales it about the view's centre; preTranslate
     * applies the centring before the scale. For a 400x300 view and a 200x100 image at scale 1.5,
     * dx is 100 and dy is 100, and the image ends up spanning (50,75) to (350,225). The view needs
     * a drawable and should be laid out first; before layout its width and height are 0, which
     * skews the offsets.
     */
    private static void scalePhotoImage(ImageView imageView, float scale) {
        // Get image dimensions
        // Then scale it

        Drawable movieImage = imageView.getDrawable();

        final float imageWidth = movieImage.getIntrinsicWidth();
        final float imageHeight = movieImage.getIntrinsicHeight();


        final float dx = (imageView.getWidth() - imageWidth) / 2;
        final float dy = (imageView.getHeight() - imageHeight) / 2;

        final float centreOfX = imageView.getWidth() / 2.0f;
        final float centreOfY = imageView.getHeight() / 2.0f;


        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, centreOfX, centreOfY);
        matrix.preTranslate(dx, dy);


        imageView.setImageMatrix(matrix);

    }


    /**
     * Shows the bar only if it is GONE; a bar set INVISIBLE stays hidden.
     */
    private void showProgressBar() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cached ad with callbacks attached first. Every dismissal clears the cache,
     * preloads the next ad, saves the unlocked flag and opens the beat at pickedPosition. The
     * reward callback saves the same flag and shows a toast.
     */
    private void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.d(TAG, "onAdClicked: ");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Log.d(TAG, "onAdDismissedFullScreenContent: ");
                    // Cleared before the reload, so a "Watch Ad" tap during loading falls back to
                    // loadAndShowRewardedAd.
                    mRewardedAd = null;
                    loadRewardedAd();
                    UserDefaultsController.saveDidUnlockItem(SecondPageActivity.this, true);
                    goToLastPage(pickedPosition);

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    // A failed show only clears the cache; no beat opens and no unlock is saved.
                    mRewardedAd = null;

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Log.d(TAG, "onAdImpression: ");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
            // Both the reward listener and the dismissal callback save the unlocked flag, so it is
            // written twice when the reward is earned.
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                    UserDefaultsController.saveDidUnlockItem(SecondPageActivity.this, true);
                    Toast.makeText(SecondPageActivity.this, "All beats and isochronic tones unlocked!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // With no cached ad, only a toast appears; the picked beat does not open.
            Toast.makeText(this, "Ad was not loaded", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the beat at the given position for the ad paths, with the same extras, recent-list
     * update and event as the tap handler. LOCKED still carries true for an item opened just after
     * an ad, because the in-memory flag is cleared only by the next onResume.
     */
    private void goToLastPage(int position) {
        final Intent lastPageIntent = new Intent(this, LastPage.class);

        // Precondition: the position must index the current list; callers pass pickedPosition, set
        // from a tap.
        SecondPageItem secondPageItem = mSecondPageItemList.get(position);
        String secondPageTitle = mSecondPageItemList.get(position).getSecondPageTitle();
        String secondPageDiscription = mSecondPageItemList.get(position).getSecondPageDiscription();
        int identity = mSecondPageItemList.get(position).getIdentity();
        float carrierFrequency = mSecondPageItemList.get(position).getCarrierFrequency();

        float beatFrequency = mSecondPageItemList.get(position).getBeatFrequency();
        String categoryName = mSecondPageItemList.get(position).getCategoryName();
        boolean lockedItem = mSecondPageItemList.get(position).isLockedItem();

        lastPageIntent.putExtra(TITLE, secondPageTitle);
        lastPageIntent.putExtra(DESCRIPTION, secondPageDiscription);
        lastPageIntent.putExtra(IDENTITY, identity);
        lastPageIntent.putExtra(CARRIER, carrierFrequency);
        lastPageIntent.putExtra(BEAT, beatFrequency);
        lastPageIntent.putExtra(CATEGORY, categoryName);
        lastPageIntent.putExtra(LOCKED, lockedItem);


        RecentActivityBeat recentActivityBeat = new RecentActivityBeat(secondPageTitle, secondPageDiscription, carrierFrequency, beatFrequency, identity, lockedItem);
        recentActivityBeat.setItemPosition(0);
        if (recentBeats != null) {
            if (recentBeats.size() > 0 && recentActivityViewModel.getAllBeats().getValue().get(0).getTitle().equals(recentActivityBeat.getTitle())) {
                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(0));
                beatExists = true;
            }
            if (recentBeats.size() > 1 && recentActivityViewModel.getAllBeats().getValue().get(1).getTitle().equals(recentActivityBeat.getTitle())) {
                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(1));
                beatExists = true;
            }
            if (recentBeats.size() > 2 && recentActivityViewModel.getAllBeats().getValue().get(2).getTitle().equals(recentActivityBeat.getTitle())) {

                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(2));
                beatExists = true;
            }
            if (recentBeats.size() > 3 && recentActivityViewModel.getAllBeats().getValue().get(3).getTitle().equals(recentActivityBeat.getTitle())) {

                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(3));
                beatExists = true;
            }
            if (recentBeats.size() > 4 && recentActivityViewModel.getAllBeats().getValue().get(4).getTitle().equals(recentActivityBeat.getTitle())) {
                recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(4));
                beatExists = true;
            }


        }

        recentActivityViewModel.insert(recentActivityBeat);
        JSONObject props = new JSONObject();
        try {
            props.put("BeatSelect_Title", mSecondPageItemList.get(position).getSecondPageTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.track("BeatSelect", props);

        startActivityForResult(lastPageIntent, ADD_NOTE_REQUEST);


    }

    /**
     * Non-pro only: it initialises Mobile Ads, mutes ad audio, adds a new AdView to the banner_ad
     * container, then sets its size and loads it. The size must be set before loadAd.
     */
    private void intializeBannerAd() {
        if (!UserDefaultsController.getIsUserPro(this)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            MobileAds.setAppMuted(true);


            adContainerView = findViewById(R.id.banner_ad);
            adView = new AdView(SecondPageActivity.this);
            adView.setAdUnitId(getString(R.string.banner_second_page_prod));
            adContainerView.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdSize(getAdsize());
            adView.loadAd(adRequest);

        }
    }

    /**
     * Converts the screen width to density-independent pixels for an anchored adaptive banner.
     * With 1080 pixels at density 2.625, the width is 411 after the int cast drops the fraction.
     */
    private AdSize getAdsize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float adWidthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }




    /**
     * Opens a share chooser with plain-text subject and body, then tracks the shared category,
     * taken from the first list item, and the user's UUID.
     */
    private void setShareIconOnClick() {
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = "\nLet me recommend you this application\n\n";
                    String shareSub = "Binaural Beats Brain Waves";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,shareBody
                             + "https://play.google.com/store/apps/details?id=" + "com.mixpanel.android" + "\n\n"
                    );
                    // If starting the chooser throws, control jumps to the outer catch and no
                    // share event is tracked.
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                    JSONObject props = new JSONObject();
                    try {
                        // Reads the first item, which every category list provides.
                        props.put("BeatListPage_SharedCategory",mSecondPageItemList.get(0).getCategoryName());
                        props.put("BeatListPage_SharedUserID",UserDefaultsController.getUUID(SecondPageActivity.this));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("BeatListPageShared",props);

                } catch (Exception e) {
                    // The exception's text is built and discarded, so a failed share has no
                    // visible effect.
                    e.toString();
                }

            }
        });
    }
}
