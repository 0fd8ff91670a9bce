/*
 * Builds or edits a custom session: the user picks beats from a fixed catalogue plus saved custom
 * beats, names the session and saves it through a view model. onCreate first calls
 * populateRecyclerViewList, which fills the catalogue, wires the flexbox grid and the horizontal
 * strip of chosen beats to SessionCustomBeatAdapter, and appends custom beats when the database
 * delivers them. When the launching intent carries an "id" extra, the screen runs in edit mode. It
 * restores the name, duration and selection of the stored session at index "pos", and the save
 * button then updates that row instead of inserting a new one. The adapter's selectedCardItems,
 * its durationInt and the duration TextView are the shared state that the save handler reads back,
 * while ads load only for users who are not pro.
 */
package com.example.rbxproject.Session;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatAdapter;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionActivity extends AppCompatActivity {
    public static String TAG = "SessionActivty";
    private BeatCustomViewModel mBeatCustomViewModel;
    private SessionCustomViewModel sessionCustomViewModel;
    private Button saveSessionButton;
    private SessionLineAdapter lineAdapter;
    public SessionCustomBeatAdapter mAdapter;
    /**
     * Catalogue shown in the grid: 64 fixed rows (category headers, built-in beats and a holder
     * row), followed by any custom beats that the observer in populateRecyclerViewList appends.
     */
    public ArrayList<SessionCustomBeat> mCardList;
    private RecyclerView mRecyclerView, mLineRecyclerView;
    private ImageView xButton;
    public TextView durationTV;
    private LinearLayout addBeatLinearLayout;
    private SessionCustomBeatViewModel sessionCustomBeatViewModel;
    /**
     * Receives the adapter's selectedCardItems list during save; the stored session itself is
     * built straight from mAdapter.selectedCardItems.
     */
    private SelectedSessionItems selectedSessionItems = new SelectedSessionItems();
    private TextInputLayout beat_name;
    /**
     * Trimmed session name, written only by validateUserName and read by both save paths, so
     * validation has to run before the name is used.
     */
    private String nameInput;
    private int totalCardItems = 0;
    private TextView titleCustomCreateSession;
    private MixpanelAPI mixpanelAPI;
    /**
     * Passed to MixpanelAPI.getInstance in onCreate.
     */
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private ImageView recyclerview_background_image;
    private ArrayList<Float> editLeftArrayList = new ArrayList<>();
    private ArrayList<Float> editRightArrayList = new ArrayList<>();
    private ArrayList<Integer> editFulltimeSecArrayList = new ArrayList<>();
    private ArrayList<String> editTitleArrayList = new ArrayList<>();

    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * Converts the display width from pixels to density-independent units, which the adaptive
     * banner size call takes. For example, 1080 px at density 2.75 gives 392.7, which the int cast
     * truncates to 392.
     */
    private AdSize getAdsize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);


        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(SessionActivity.this, adWidth);
    }

    /**
     * Adds and loads a banner only when UserDefaultsController does not report a pro user; for pro
     * users no AdView is created and the banner_ad container stays empty.
     */
    private void intializeBannerAd() {


        if (UserDefaultsController.getIsUserPro(this) != true) {
            // The completion callback is empty, so the ad request below goes out without waiting
            // for initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Mutes ad audio for the whole app, not just this banner.
            MobileAds.setAppMuted(true);


            adContainerView = findViewById(R.id.banner_ad);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_session_prod));
            adContainerView.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdsize();
            // The size has to be set before loadAd; it comes from the orientation at creation
            // time, so the banner keeps that width afterwards.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);


        }

    }

    /**
     * Formats a count of seconds as zero-padded hh:mm:ss. For 3725: 3725 / 3600 = 1 hour, 3725 %
     * 3600 = 125 and 125 / 60 = 2 minutes, 3725 % 60 = 5 seconds, giving "01:02:05". Hours are not
     * capped at two digits, so 360000 gives "100:00:00".
     */
    private String secondsToMinHours(int f) {
        int hr = (int) (f / 3600);
        int min = (int) (f % 3600 / 60);
        int sec = (int) (f % 60);
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }

    /**
     * Clearing the translucent flag and setting the flag that draws system bar backgrounds is what
     * lets setStatusBarColor take effect. The layout flags then let content extend under the now
     * transparent status bar.
     */
    private void setTransparentStatusBarOnly(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Reads the name field, stores the trimmed text in nameInput and shows an inline error on
     * failure. Surrounding spaces never count, so "  Focus  " passes as "Focus", while a blank
     * field fails as empty.
     */
    private boolean validateUserName() {
        nameInput = beat_name.getEditText().getText().toString().trim();

        if (nameInput.isEmpty()) {
            beat_name.setError("Field can't be empty");
            return false;
        } else if (nameInput.length() > 20) {
            beat_name.setError("Beat name is too long");
            return false;
        } else {
            beat_name.setError(null);
            return true;
        }
    }

    View view;

    /**
     * Every exit path (the close button and both successful saves) goes through here, so the
     * fade-out animation and the page title reset always happen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.short_fade_out);
        // PageTitle is a static field on MainActivity. onResume sets it to "Session Create" and
        // this resets it to "Custom" on the way out.
        MainActivity.PageTitle = "Custom";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);

        // This must run before anything below, because it assigns durationTV, mAdapter and
        // sessionCustomBeatViewModel, which the edit branch uses, and observes the custom beats
        // before the edit branch does.
        populateRecyclerViewList();

        view = this.getCurrentFocus();

        saveSessionButton = findViewById(R.id.testPlayButton);
        titleCustomCreateSession = findViewById(R.id.title_custom_create_session);
        beat_name = findViewById(R.id.text_input_username);
        xButton = findViewById(R.id.x_button);


        final Intent intent = getIntent();


        // The fade-in here pairs with the fade-out set in finish().
        overridePendingTransition(R.anim.short_fade_in, R.anim.stay);

        mixpanelAPI = MixpanelAPI.getInstance(SessionActivity.this, MIX_PANEL_TOKEN);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        // These view models are obtained after populateRecyclerViewList but before the edit branch
        // and the save handler, both of which use sessionCustomViewModel.
        sessionCustomViewModel = ViewModelProviders.of(SessionActivity.this).get(SessionCustomViewModel.class);
        mBeatCustomViewModel = ViewModelProviders.of(SessionActivity.this).get(BeatCustomViewModel.class);

        intializeBannerAd();


        // The presence of "id" alone selects edit mode; the same extra later sends the save button
        // down the update path.
        if (intent.hasExtra("id")) {
            // The caller has to send "pos" together with "id"; with the default of -1, the
            // get(pos) call below throws IndexOutOfBoundsException.
            final int pos = intent.getIntExtra("pos", -1);
            saveSessionButton.setText("Update");
            titleCustomCreateSession.setText("Edit Session");
            // The saved description already reads "Duration: hh:mm:ss".
            durationTV.setText(intent.getStringExtra("description"));
            beat_name.getEditText().setText(intent.getStringExtra("title"));
            // The saved beats are marked once, from the custom beats' first delivery: this
            // observer comes after populateRecyclerViewList's on the same list, so the catalogue
            // then holds the custom beats that saved positions may point at.
            sessionCustomBeatViewModel.getAllSessions().observe(SessionActivity.this, new Observer<List<SessionCustomBeat>>() {
                @Override
                public void onChanged(List<SessionCustomBeat> customBeats) {
                    // Removing itself first makes this a one-shot handler, so later database
                    // changes cannot register the inner observer again or mark the beats twice.
                    sessionCustomBeatViewModel.getAllSessions().removeObserver(this);
                    sessionCustomViewModel.getAllSessions().observe(SessionActivity.this, new Observer<List<SessionCustom>>() {
                        @Override
                        public void onChanged(List<SessionCustom> sessionCustoms) {
                            // Also one-shot, so the stored selection is applied once and later
                            // edits to stored sessions do not overwrite what the user changes on
                            // this screen.
                            sessionCustomViewModel.getAllSessions().removeObserver(this);
                            for (int i = 0; i < sessionCustoms.get(pos).getSessionItems().size(); i++) {

                                // Each saved item's position is an index into the adapter's
                                // cardItems. Positions from 64 upward point at custom beats, which
                                // are appended after the 64 fixed entries.
                                mAdapter.cardItems.get(
                                        sessionCustoms.get(pos).getSessionItems().get(i).getPosition()).setSelected(true);


                                // Builds a fresh beat from the saved fields instead of reusing the
                                // catalogue object, carrying over the title, left and right
                                // values, duration parts and catalogue position.
                                SessionCustomBeat sessionCustomBeat = new SessionCustomBeat(sessionCustoms.get(pos).getSessionItems().get(i).getTitle(),
                                        sessionCustoms.get(pos).getSessionItems().get(i).getLeft(),
                                        sessionCustoms.get(pos).getSessionItems().get(i).getRight());

                                sessionCustomBeat.setFullTimeSeconds(sessionCustoms.get(pos).getSessionItems().get(i).getFullTimeSeconds());
                                sessionCustomBeat.setTotalMinutes(sessionCustoms.get(pos).getSessionItems().get(i).getTotalMinutes());
                                sessionCustomBeat.setTotalHours(sessionCustoms.get(pos).getSessionItems().get(i).getTotalHours());
                                sessionCustomBeat.setTotalSeconds(sessionCustoms.get(pos).getSessionItems().get(i).getTotalSeconds());
                                sessionCustomBeat.setPosition(sessionCustoms.get(pos).getSessionItems().get(i).getPosition());
                                // Rebuilds the adapter's running total from the saved durations;
                                // for example, two saved items of 600 and 900 seconds add 1500 to
                                // durationInt.
                                mAdapter.durationInt = mAdapter.durationInt + sessionCustomBeat.getFullTimeSeconds();

                                mAdapter.selectedCardItems.add(sessionCustomBeat); //this is used
                                mAdapter.lineAdapter.addSelectedCardItem(sessionCustomBeat); //this is used







                            }
                        }
                    });
                }
            });


        } else {
            // In create mode the name field and duration label keep their layout defaults.
            titleCustomCreateSession.setText("Custom Session");
        }


        setTransparentStatusBarOnly(this);

        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        saveSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is -1 when the screen was opened for a new session, which sends the click
                // to the insert path below.
                int id = getIntent().getIntExtra("id", -1);

                // When an id is set but the name fails validation, the else-if below calls
                // validateUserName again. It fails the same way and only sets the error again, so
                // nothing is saved.
                if (id != -1 && validateUserName()) {


                    // In edit mode an empty selection does nothing and shows no message, while the
                    // create path shows a snackbar.
                    if (mAdapter.lineAdapter.selectedCardItems != null) {

                        if (mAdapter.lineAdapter.selectedCardItems.size() > 0) {

                            // For each entry flagged as selected, this hands the adapter's list to
                            // selectedSessionItems and writes that entry's left, right, duration
                            // and title through it.
                            for (int i = 0; i < mAdapter.selectedCardItems.size(); i++) {
                                if (mAdapter.selectedCardItems.get(i).isSelected() == true) {
                                    selectedSessionItems.setSelectedItem(mAdapter.selectedCardItems);
                                    selectedSessionItems.getSelectedItem().get(i).setLeft(mAdapter.selectedCardItems.get(i).getLeft());
                                    selectedSessionItems.getSelectedItem().get(i).setRight(mAdapter.selectedCardItems.get(i).getRight());
                                    selectedSessionItems.getSelectedItem().get(i).setFullTimeSeconds(mAdapter.selectedCardItems.get(i).getFullTimeSeconds());
                                    selectedSessionItems.getSelectedItem().get(i).setTitle(mAdapter.selectedCardItems.get(i).getTitle());
                                }


                            }


                            ArrayList<String> beat_titles = new ArrayList<>();
                            ArrayList<String> beat_ranges = new ArrayList<>();
                            ArrayList<String> beat_durations = new ArrayList<>();
                            ArrayList<String> titleList = new ArrayList<>();

                            for (int i = 0; i < mAdapter.selectedCardItems.size(); i++) {

                                beat_titles.add(mAdapter.selectedCardItems.get(i).getTitle());
                                beat_ranges.add(mAdapter.selectedCardItems.get(i).getLeft() + " " + mAdapter.selectedCardItems.get(i).getRight());
                                beat_durations.add(mAdapter.selectedCardItems.get(i).getFullTimeSeconds() + "");
                                titleList.add(mAdapter.selectedCardItems.get(i).getTitle());
                            }


                            // The stored session keeps the duration label text exactly as shown,
                            // in the same "Duration: hh:mm:ss" form that edit mode later reads
                            // back. setId makes update replace the existing row instead of adding
                            // a new one.
                            SessionCustom sessionCustom = new SessionCustom(nameInput, mAdapter.selectedCardItems, durationTV.getText().toString());
                            sessionCustom.setId(id);
                            sessionCustomViewModel.update(sessionCustom);

                            Intent mainIntent = new Intent(SessionActivity.this, MainActivity.class);
                            mainIntent.putExtra("title", nameInput);
                            // Result code 3 tells the caller that an existing session was updated.
                            setResult(3, intent);
                            mixpanelAPI.track("CustomSessionsUpdate");
                            finish();


                        }
                    }


                } else if (validateUserName()) {


                    // Saving a new session requires at least one beat in the line adapter's
                    // selection; otherwise the else branch shows a snackbar.
                    if (mAdapter.lineAdapter.selectedCardItems != null
                            && mAdapter.lineAdapter.selectedCardItems.size() > 0) {

                        for (int i = 0; i < mAdapter.selectedCardItems.size(); i++) {
                            if (mAdapter.selectedCardItems.get(i).isSelected() == true) {
                                selectedSessionItems.setSelectedItem(mAdapter.selectedCardItems);
                                selectedSessionItems.getSelectedItem().get(i).setLeft(mAdapter.selectedCardItems.get(i).getLeft());
                                selectedSessionItems.getSelectedItem().get(i).setRight(mAdapter.selectedCardItems.get(i).getRight());
                                selectedSessionItems.getSelectedItem().get(i).setFullTimeSeconds(mAdapter.selectedCardItems.get(i).getFullTimeSeconds());
                                selectedSessionItems.getSelectedItem().get(i).setTitle(mAdapter.selectedCardItems.get(i).getTitle());
                            }


                        }


                        ArrayList<String> beat_titles = new ArrayList<>();
                        ArrayList<String> beat_ranges = new ArrayList<>();
                        ArrayList<String> beat_durations = new ArrayList<>();
                        ArrayList<String> titleList = new ArrayList<>();

                        for (int i = 0; i < mAdapter.selectedCardItems.size(); i++) {

                            beat_titles.add(mAdapter.selectedCardItems.get(i).getTitle());
                            beat_ranges.add(mAdapter.selectedCardItems.get(i).getLeft() + " " + mAdapter.selectedCardItems.get(i).getRight());
                            // In this path durations are formatted with secondsToMinHours, so 1500
                            // becomes "00:25:00". Each list's toString gives the bracketed form,
                            // for example "[Focus, Calm]", which is sent as an event property.
                            beat_durations.add(secondsToMinHours(mAdapter.selectedCardItems.get(i).getFullTimeSeconds()) + "");
                            titleList.add(mAdapter.selectedCardItems.get(i).getTitle());
                        }


                        // If a put throws, the stack trace is printed and the event is still
                        // tracked, with only the properties added before the failure.
                        JSONObject propOJ = new JSONObject();
                        try {
                            propOJ.put("CustomSessionCreate_Title", nameInput);
                            propOJ.put("CustomSessionCreate_TotalDuration", durationTV.getText().toString());
                            propOJ.put("CustomSessionCreate_IndividualBeatsTitle", beat_titles.toString());
                            propOJ.put("CustomSessionCreate_IndividualBeatsDuration", beat_durations.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mixpanelAPI.track("CustomSessionCreate", propOJ);

                        // Inserted without an id, so the database assigns a new row; the duration
                        // label text is stored as displayed.
                        sessionCustomViewModel.insert(new SessionCustom(nameInput, mAdapter.selectedCardItems, durationTV.getText().toString()));
                        finish();


                    } else {
                        // Appears above save_beat_button, through the anchor set in
                        // showCustomToast.
                        showCustomToast("Please select an item first", v);
                    }


                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so returning to this screen restores the title that finish()
        // replaces.
        MainActivity.PageTitle = "Session Create";

    }

    /**
     * Builds the fixed catalogue, sets up both RecyclerViews and creates mAdapter and
     * sessionCustomBeatViewModel, then registers the observer that appends custom beats. onCreate
     * depends on every field assigned here.
     */
    public void populateRecyclerViewList() {

        durationTV = findViewById(R.id.duration);

        mCardList = new ArrayList<>();

        // Each category starts with a header row whose left value is 0 and whose right value
        // equals the row's own index in this list; "SLEEP HEADER" sits at 0 and "STUDY HEADER" at
        // 12 with right 12. Beat rows carry a title with a left and right value.
        mCardList.add(new SessionCustomBeat("SLEEP HEADER", 0, 0));
        mCardList.add(new SessionCustomBeat("Sleep", 211f, 1.0f));
        mCardList.add(new SessionCustomBeat("Lucid Dreaming", 172.9f, 3.9f));
        mCardList.add(new SessionCustomBeat("Deep Sleep", 264f, 3.0f));
        mCardList.add(new SessionCustomBeat("Astral Travel", 524f, 6.3f));
        mCardList.add(new SessionCustomBeat("Solfeggio Hypnopedia", 432f, 4f));
        mCardList.add(new SessionCustomBeat("Insomnia Relief", 162f, 2.5f));
        mCardList.add(new SessionCustomBeat("Restorative Sleep", 250.5f, 1.5f));
        mCardList.add(new SessionCustomBeat("Power Nap", 186f, 4f));
        mCardList.add(new SessionCustomBeat("Deep Relaxation", 432f, 4.5f));
        mCardList.add(new SessionCustomBeat("Hypnagogia", 254.4f, 3.4f));
        mCardList.add(new SessionCustomBeat("Wakeful Dreaming", 408f, 8f));

        mCardList.add(new SessionCustomBeat("STUDY HEADER", 0, 12));
        mCardList.add(new SessionCustomBeat("Learning", 450f, 40f));
        mCardList.add(new SessionCustomBeat("Focus", 350f, 14.0f));
        mCardList.add(new SessionCustomBeat("Memory", 212f, 6.3f));
        mCardList.add(new SessionCustomBeat("Flow", 140f, 10f));
        mCardList.add(new SessionCustomBeat("Intelligence", 490f, 15.4f));
        mCardList.add(new SessionCustomBeat("Alertness", 286.0f, 18f));
        mCardList.add(new SessionCustomBeat("Information Retention", 204f, 12f));
        mCardList.add(new SessionCustomBeat("Problem Solving", 231.93f, 14.3f));

        mCardList.add(new SessionCustomBeat("MEDITATION HEADER", 0, 21));
        mCardList.add(new SessionCustomBeat("Entry Into Meditation", 432f, 7.5f));
        mCardList.add(new SessionCustomBeat("Mantra", 221.5f, 4.5f));
        mCardList.add(new SessionCustomBeat("Inner Wisdom", 524f, 6f));
        mCardList.add(new SessionCustomBeat("Bliss", 117.2f, 0.9f));
        mCardList.add(new SessionCustomBeat("Third Eye", 221.23f, 13f));
        mCardList.add(new SessionCustomBeat("Earth Resonance", 432f, 7.83f));
        mCardList.add(new SessionCustomBeat("Purpose", 358.5f, 7.5f));
        mCardList.add(new SessionCustomBeat("Inner Peace", 393.1f, 3.9f));
        mCardList.add(new SessionCustomBeat("Intuition", 463.5f, 5.5f));
        mCardList.add(new SessionCustomBeat("Insight Meditation", 412f, 7.5f));
        mCardList.add(new SessionCustomBeat("Unity", 154f, 3.5f));


        mCardList.add(new SessionCustomBeat("HEALING Header", 0, 33));
        mCardList.add(new SessionCustomBeat("Universal Healing", 240.75f, 1.5f));
        mCardList.add(new SessionCustomBeat("Headaches & Migraines", 304f, 1.2f));
        mCardList.add(new SessionCustomBeat("Overcome Addiction", 135.6f, 8f));
        mCardList.add(new SessionCustomBeat("Anxiety Relief", 404.2f, 6.6f));
        mCardList.add(new SessionCustomBeat("Depression Relief", 410f, 3.5f));
        mCardList.add(new SessionCustomBeat("Pain Relief", 111f, 2.5f));


        mCardList.add(new SessionCustomBeat("EMOTIONS Header", 0, 40));
        mCardList.add(new SessionCustomBeat("Emotional Intelligence", 165f, 5.14f));
        mCardList.add(new SessionCustomBeat("Satisfaction", 204f, 7.7f));
        mCardList.add(new SessionCustomBeat("Euphoria", 106f, 21f));
        mCardList.add(new SessionCustomBeat("Calm", 136.1f, 11.81f));
        mCardList.add(new SessionCustomBeat("Self Love", 528f, 6.15f));
        mCardList.add(new SessionCustomBeat("Positivity", 136.1f, 10f));
        mCardList.add(new SessionCustomBeat("Gratitude", 432f, 8.75f));

        mCardList.add(new SessionCustomBeat("MIND Header", 0, 48));
        mCardList.add(new SessionCustomBeat("Creativity", 420f, 7.5f));
        mCardList.add(new SessionCustomBeat("Confidence", 326.5f, 32f));
        mCardList.add(new SessionCustomBeat("Motivation", 440f, 14f));
        mCardList.add(new SessionCustomBeat("Visualization", 396f, 12.3f));
        mCardList.add(new SessionCustomBeat("Clarity", 215f, 10f));
        mCardList.add(new SessionCustomBeat("Habit Change", 140f, 5f));
        mCardList.add(new SessionCustomBeat("Decision Making", 428f, 36f));
        mCardList.add(new SessionCustomBeat("Introspection", 435.6f, 4.9f));

        mCardList.add(new SessionCustomBeat("BODY Header", 0, 57));
        mCardList.add(new SessionCustomBeat("Improve Sensitivity", 440f, 33f));
        mCardList.add(new SessionCustomBeat("Reduce Stress", 189.9f, 12.3f));
        mCardList.add(new SessionCustomBeat("Nerve Regeneration", 111f, 2f));
        mCardList.add(new SessionCustomBeat("Body Relaxation", 110.5f, 0.5f));
        mCardList.add(new SessionCustomBeat("Energizer", 380f, 20f));


        // Index 63, the last fixed row; custom beats are appended from index 64 onward.
        mCardList.add(new SessionCustomBeat("Custom Beat Holder", 0, 0));


        mRecyclerView = findViewById(R.id.session_create_recycler_view);
        mLineRecyclerView = findViewById(R.id.session_line_recycler_view);


        // The strip of chosen beats may change size as its contents change, while the catalogue
        // grid keeps a fixed size.
        mLineRecyclerView.setHasFixedSize(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.getClipChildren();


        LinearLayoutManager linearLayoutManagerLine = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Cards flow left to right in rows that wrap onto new lines, packed at the start of each
        // row and aligned at the top.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.FLEX_START);


        mRecyclerView.setLayoutManager(layoutManager);
        mLineRecyclerView.setLayoutManager(linearLayoutManagerLine);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The adapter receives the duration TextView, the strip RecyclerView and the display
        // metrics; the save and edit code later reads its selectedCardItems, durationInt and
        // lineAdapter.
        mAdapter = new SessionCustomBeatAdapter(mCardList, this, durationTV, lineAdapter, mLineRecyclerView, metrics, totalCardItems, SessionActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        sessionCustomBeatViewModel = ViewModelProviders.of(SessionActivity.this).get(SessionCustomBeatViewModel.class);
        // LiveData registered in onCreate first dispatches once the activity is started, so this
        // runs after onCreate has finished and the adapter already holds the fixed entries.
        sessionCustomBeatViewModel.getAllSessions().observe(SessionActivity.this, new Observer<List<SessionCustomBeat>>() {
            @Override
            public void onChanged(List<SessionCustomBeat> sessionCustomBeats) {
                // A null delivery leaves the catalogue at its 64 fixed entries.
                if (sessionCustomBeats != null) {
                    for (int i = 0; i < sessionCustomBeats.size(); i++) {

                        // Appends every delivered beat after the fixed entries, in delivery order,
                        // before the whole list is handed back to the adapter.
                        mCardList.add(sessionCustomBeats.get(i));


                    }

                    mAdapter.setBeats(mCardList);


                }
            }
        });


        // Runs before the first delivery, so the cache size comes from the 64 fixed entries, not
        // counting custom beats.
        mRecyclerView.setItemViewCacheSize(mCardList.size());
    }

    /**
     * Shows a long snackbar on the given view, using the app font, a dark text colour and a custom
     * background, and anchors it above save_beat_button so the button stays visible.
     */
    public void showCustomToast(String message, View view) {

        Typeface font = ResourcesCompat.getFont(this, R.font.nunito_semi_bold);
        View rooView = findViewById(android.R.id.content);


        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(this, R.color.color0E1115));
        tv.setTypeface(font);
        snackbar.getView().setBackground(ContextCompat.getDrawable(rooView.getContext(), R.drawable.container_snackbar));
        snackbar.setAnchorView(rooView.findViewById(R.id.save_beat_button));

        snackbar.show();

    }

    /**
     * Same styling as showCustomToast, except that the snackbar is anchored above
     * bottom_navigation.
     */
    public void showCustomToast2(String message, View view) {

        Typeface font = ResourcesCompat.getFont(this, R.font.nunito_semi_bold);
        View rooView = findViewById(android.R.id.content);


        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(this, R.color.color0E1115));
        tv.setTypeface(font);
        snackbar.getView().setBackground(ContextCompat.getDrawable(rooView.getContext(), R.drawable.container_snackbar));
        snackbar.setAnchorView(rooView.findViewById(R.id.bottom_navigation));

        snackbar.show();

    }
}
