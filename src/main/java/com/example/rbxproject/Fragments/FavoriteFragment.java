/*
 * Shows the user's saved favorite beats as a vertical list, with a horizontal row of category
 * chips that filters it, and opens the player screen for a tapped beat. The beats come from the
 * activity-scoped BeatViewModel LiveData. One observer feeds the full list while chip 0 ("All") is
 * selected, and each chip tap installs a replacement observer that splits the beats by category
 * string and shows the chosen group. For a non-pro user, tapping a locked beat opens a dialog
 * offering a rewarded ad or the premium screen; after the ad closes, or if it fails to load,
 * goToLastPage saves an unlock flag and opens the player. Opening a beat also moves it to the
 * front of the recent-activity list and sends a Mixpanel event. A toolbar menu item deletes all
 * favorites and offers a Snackbar undo that re-inserts copies.
 */
package com.example.rbxproject.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatAdapter;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.ROOMnormal.ChipsAdapter;
import com.example.rbxproject.ROOMnormal.ChipsItem;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own chip listener: createChipsRecyclerView passes this to ChipsAdapter, so
 * chip taps arrive in onItemClick(int).
 */
public class FavoriteFragment extends Fragment implements ChipsAdapter.OnItemClickListener {

    public static final String ROOM_ID = "com.example.therealbinauralexample.ROOM_ID";
    public static final String FAVOURITES_CASE = "com.example.therealbinauralexample.FAV_CASE";
    public static final int ADD_NOTE_REQUEST = 1;
    BottomNavigationView bottomView;
    private RecentActivityViewModel recentActivityViewModel;
    private RecyclerView.ViewHolder viewHolder;
    /**
     * Beat that the Undo action of showCustomToast inserts back into the BeatViewModel.
     */
    private Beat undoDeletedBeat;
    /**
     * Placeholder text, made visible by the onCreateView observer when the full favorites list has
     * no entries.
     */
    private TextView emptyFavFragment;
    View view;
    List<Beat> mBeats = new ArrayList<>();
    /**
     * Title of the most recently tapped beat; both the direct open path and goToLastPage send it
     * as the Mixpanel property, so it must be set before any ad flow starts.
     */
    private String text;
    private RecyclerView.LayoutManager mLayoutManager;
    private BeatViewModel beatViewModel;
    private BeatAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Set to true whenever an existing recent-activity entry with the same title is deleted before
     * the new entry is inserted.
     */
    boolean beatExists = false;
    /**
     * The per-category lists are replaced with new instances on every chip-observer callback, and
     * one of them is handed to the adapter depending on the tapped chip.
     */
    private ArrayList<Beat> sleepBeats = new ArrayList<>();
    private ArrayList<Beat> studyBeats = new ArrayList<>();
    /**
     * The onCreateView observer appends every beat of every emission to this list.
     */
    private ArrayList<Beat> allBeats = new ArrayList<>();
    private ArrayList<Beat> meditationBeats = new ArrayList<>();
    private ArrayList<Beat> emotionBeats = new ArrayList<>();
    private ArrayList<Beat> chakraBeats = new ArrayList<>();
    private ArrayList<Beat> healingBeats = new ArrayList<>();
    private ArrayList<Beat> bodyBeats = new ArrayList<>();
    private ArrayList<Beat> mindBeats = new ArrayList<>();
    private ArrayList<Beat> extraSensoryBeats = new ArrayList<>();

    private RecyclerView chipsRecycler;
    private ArrayList<ChipsItem> chipsItems;
    private ChipsAdapter chipsAdapter;
    /**
     * The chip observer currently registered; it is kept so the next chip tap can remove it first,
     * which leaves at most one chip observer on the LiveData at a time.
     */
    private Observer<List<Beat>> chipsObserver;
    MainActivity mainActivity;
    private MixpanelAPI mixpanelAPI;
    private boolean isStudyChip, isSleepChip;
    /**
     * Preloaded rewarded ad. It is null until a load succeeds and is reset to null after the ad is
     * dismissed or fails to show, which lets setUpRewardedAd load a new one.
     */
    private RewardedAd mRewardedAd;
    /**
     * Set when the ad SDK reports that the user earned the reward.
     */
    private boolean isBeatUnlocked = false;

    /**
     * Keys under which the fields of the chosen beat are put into the Intent that starts LastPage.
     */
    public static final String TITLE = "TITLE";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String IDENTITY = "IDENTITY";
    public static final String CARRIER = "CARRIER";
    public static final String BEAT = "BEAT";
    public static final String CATEGORY = "CATEGORY";
    public static final String LOCKED = "LOCKED";
    public static final String IMAGE = "IMAGE";
    /**
     * Copies of the beats removed by "delete all", kept so the Snackbar undo can re-insert them.
     * It is cleared when that Snackbar is dismissed or when the dialog's keep button is pressed.
     */
    private List<Beat> deletedCustomBeatsTBR = new ArrayList<>();

    /**
     * Shared across chip selections; each put overwrites the same key, so the object carries one
     * category value at a time.
     */
    private JSONObject props = new JSONObject();

    /**
     * Project token passed to MixpanelAPI.getInstance, followed by the property keys and event
     * names used for favorites analytics.
     */
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static String MIX_PANEL_FAVORITE_ITEM_CLICKED = "FavouriteItem_Title";
    public static String MIX_PANEL_FAVORITE_CATEGORY_SELECTED = "FavouriteCategory_Title";
    public static String MIX_PANEL_FAVOURITE_ITEM_REMOVED = "Favourite_Item_Removed";
    public static String MIX_PANEL_ALL_ITEMS_REMOVED = "Favourite_All_Items_Removed";
    private final String TAG = "FavoriteFragment";
    /**
     * Adapter position of the last tapped beat. The ad callbacks read this field later instead of
     * a method argument, so it must still point at the same row when the ad closes.
     */
    private int pickedPosition = 0;

    /**
     * The layout is inflated into the view field first because every helper below looks up widgets
     * through it. createChipsRecyclerView must run before the beats observer is registered, since
     * that observer reads chipsAdapter.selected_position.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_favourites, container, false);

        // RecentActivityViewModel is obtained from the activity, so this fragment and any other
        // screen using it share the same recent-activity data.
        recentActivityViewModel = ViewModelProviders.of(getActivity()).get(RecentActivityViewModel.class);

        setHasOptionsMenu(true);
        bottomView = view.findViewById(R.id.bottom_navigation);
        emptyFavFragment = view.findViewById(R.id.empty_favourite);
        progressBar = view.findViewById(R.id.progress_bar);

        // Starts loading a rewarded ad in the background so it may be ready by the time a locked
        // beat is tapped.
        setUpRewardedAd();
        createChipsRecyclerView();

        recentActivityViewModel = ViewModelProviders.of(getActivity()).get(RecentActivityViewModel.class);

        initializeToolbar();


        RecyclerView recyclerView = view.findViewById(R.id.room_recycler_view);
        // Removes any OnFlingListener from the list, so a fling uses the RecyclerView's own
        // scrolling.
        recyclerView.setOnFlingListener(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the context, the activity and this fragment's root view.
        recyclerView.setAdapter(adapter = new BeatAdapter(getContext(), getActivity(), view));

        mixpanelAPI = MixpanelAPI.getInstance(getContext(), MIX_PANEL_TOKEN);

        adapter.setOnItemClickListener(new BeatAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, ImageView imageView) {

                // The title is stored in a field so that goToLastPage can report it after an ad
                // finishes.
                text = adapter.getBeatAt(position).getTitle();

                adapter.getBeatAt(position).getIdentity();

                Intent intent = new Intent(getActivity(), LastPage.class);
                // The position is stored before branching because the ad path reaches goToLastPage
                // through asynchronous callbacks that no longer have the click arguments.
                pickedPosition = position;

                // Pro users open any beat; others open only unlocked beats. For a locked beat,
                // HomeFragment.deletePlayingMusic is called and the ad/upgrade dialog is shown
                // instead.
                if (!UserDefaultsController.getIsUserPro(getActivity()) && adapter.getBeatAt(pickedPosition).isLocked()) {
                    HomeFragment.deletePlayingMusic();
                    buildAdDialog(pickedPosition);
                } else {
                    // Every field of the beat is copied into extras under the public key
                    // constants, so LastPage receives a self-contained description of the beat.
                    intent.putExtra(TITLE, adapter.getBeatAt(position).getTitle());
                    intent.putExtra(DESCRIPTION, adapter.getBeatAt(position).getDescription());
                    intent.putExtra(IDENTITY, adapter.getBeatAt(position).getIdentity());
                    intent.putExtra(CARRIER, adapter.getBeatAt(position).getCarrier());
                    intent.putExtra(BEAT, adapter.getBeatAt(position).getBeat());
                    intent.putExtra(CATEGORY, adapter.getBeatAt(position).getCategory());
                    intent.putExtra(LOCKED, adapter.getBeatAt(position).isLocked());

                    startActivity(intent);
                    // Slide-in-right/slide-out-left transition for the player screen.
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    // RecentActivityBeat takes its arguments in the order title, description,
                    // carrier, beat, identity, locked, which differs from the order of the Beat
                    // constructor used elsewhere in this class.
                    RecentActivityBeat recentPlayedItem = new RecentActivityBeat(adapter.getBeatAt(position).getTitle(),
                            adapter.getBeatAt(position).getDescription(), adapter.getBeatAt(position).getCarrier(), adapter.getBeatAt(position).getBeat(),
                            adapter.getBeatAt(position).getIdentity(), adapter.getBeatAt(position).isLocked());

                    recentPlayedItem.setItemPosition(0);

                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVORITE_ITEM_CLICKED, text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("FavouriteItemSelect", props);

                    // Only indices 0 to 4 of the current recent list are checked, and any entry
                    // with the same title is deleted. For example, with recent titles [A, B, C]
                    // and B tapped, index 1 matches, B is deleted, and the insert below adds B
                    // again, so a title appears only once among the first five. A duplicate at
                    // index 5 or beyond is left in place.
                    if ((recentActivityViewModel.getAllBeats().getValue().size() > 0)
                            && (recentActivityViewModel.getAllBeats().getValue().get(0).getTitle().equals(recentPlayedItem.getTitle()))) {
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(0));
                        beatExists = true;
                    }
                    if ((recentActivityViewModel.getAllBeats().getValue().size() > 1)
                            && (recentActivityViewModel.getAllBeats().getValue().get(1).getTitle().equals(recentPlayedItem.getTitle()))) {
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(1));
                        beatExists = true;
                    }
                    if ((recentActivityViewModel.getAllBeats().getValue().size() > 2)
                            && (recentActivityViewModel.getAllBeats().getValue().get(2).getTitle().equals(recentPlayedItem.getTitle()))) {
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(2));
                        beatExists = true;
                    }
                    if ((recentActivityViewModel.getAllBeats().getValue().size() > 3)
                            && (recentActivityViewModel.getAllBeats().getValue().get(3).getTitle().equals(recentPlayedItem.getTitle()))) {
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(3));
                        beatExists = true;
                    }
                    if ((recentActivityViewModel.getAllBeats().getValue().size() > 4)
                            && (recentActivityViewModel.getAllBeats().getValue().get(4).getTitle().equals(recentPlayedItem.getTitle()))) {
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(4));
                        beatExists = true;
                    }
                    // The new entry goes in after any duplicates have been removed.
                    recentActivityViewModel.insert(recentPlayedItem);

                }

            }
        });

        // The BeatViewModel is activity-scoped, so the chip observers in onItemClick read the same
        // LiveData as this observer.
        beatViewModel = ViewModelProviders.of(getActivity()).get(BeatViewModel.class);

        // Observed with the fragment view as owner, so updates stop when this fragment's view is
        // destroyed.
        beatViewModel.getAllBeats().observe(getViewLifecycleOwner(), new Observer<List<Beat>>() {
            @Override
            public void onChanged(List<Beat> beats) {

                // Each emission is appended in full to allBeats.
                for (int i = 0; i < beats.size(); i++) {
                    allBeats.add(beats.get(i));
                }
                // The full list is pushed only while chip 0 is selected, so a category filter
                // chosen by the user is not overwritten by every database change.
                if (chipsAdapter.selected_position == 0) {
                    adapter.setBeats(beats);
                    adapter.notifyDataSetChanged();
                }

                // The empty message depends on the full list, not on the filtered one. A category
                // with no beats therefore shows an empty list without the message as long as any
                // favorite exists.
                if (beats.size() == 0) {
                    emptyFavFragment.setVisibility(View.VISIBLE);
                } else {
                    emptyFavFragment.setVisibility(View.GONE);
                }
            }
        });


        return view;
    }

    /**
     * Called when a category chip is tapped. Each tap replaces the previous chip observer with one
     * tied to the view's lifecycle. The observer rebuilds the category lists and shows the one for
     * its own position whenever the data changes.
     */
    @Override
    public void onItemClick(int position) {

        // Drops the previous chip's observer so that two observers cannot race to set different
        // lists on the adapter.
        if (chipsObserver != null) {
            beatViewModel.getAllBeats().removeObserver(chipsObserver);
        }
        // A new LiveData observer whose owner is already active receives the current value at
        // once, so the tap updates the list without waiting for a database change.
        beatViewModel.getAllBeats().observe(getViewLifecycleOwner(), chipsObserver = new Observer<List<Beat>>() {
            @Override
            public void onChanged(List<Beat> beats) {

                // New lists on every callback stop beats from being added twice when the LiveData
                // emits again.
                sleepBeats = new ArrayList<>();
                studyBeats = new ArrayList<>();
                meditationBeats = new ArrayList<>();
                emotionBeats = new ArrayList<>();
                bodyBeats = new ArrayList<>();
                mindBeats = new ArrayList<>();
                healingBeats = new ArrayList<>();

                // A beat whose category is null makes equals throw. The exception is logged to
                // Crashlytics and the remaining loops are skipped, so categories handled after
                // that point stay empty for this emission.
                try {
                    if (studyBeats != null) {

                        for (int i = 0; i < beats.size(); i++) {
                            // Matching is exact and case-sensitive against the chip labels, for
                            // example "Study" but not "study".
                            if (beats.get(i).getCategory().equals("Study")) {
                                studyBeats.add(beats.get(i));
                            }
                        }
                    }

                    if (sleepBeats != null) {

                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Sleep")) {
                                sleepBeats.add(beats.get(i));
                            }
                        }
                    }

                    if (meditationBeats != null) {

                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Meditation")) {
                                meditationBeats.add(beats.get(i));
                            }
                        }
                    }

                    if (emotionBeats != null) {

                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Emotions")) {
                                emotionBeats.add(beats.get(i));
                            }
                        }
                    }

                    if (bodyBeats != null) {

                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Body")) {
                                bodyBeats.add(beats.get(i));
                            }
                        }
                    }

                    if (mindBeats != null) {

                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Mind")) {
                                mindBeats.add(beats.get(i));
                            }
                        }
                    }

                    if (healingBeats != null) {

                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Healing")) {
                                healingBeats.add(beats.get(i));
                            }
                        }
                    }


                } catch (NullPointerException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }

                // Positions follow the order of chipsItems in createChipsRecyclerView: 0 All, 1
                // Sleep, 2 Study, 3 Meditation, 4 Healing, 5 Emotions, 6 Mind, 7 Body. Any other
                // position leaves the adapter unchanged.
                switch (position) {
                    case 0:
                        adapter.setBeats(beats);
                        try {
                            // This event is sent on each emission while this observer is
                            // registered, not only on the tap itself.
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED, "All");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 1:
                        adapter.setBeats(sleepBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED, "Sleep");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        adapter.setBeats(studyBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED, "Study");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 3:
                        adapter.setBeats(meditationBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED, "Meditation");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 4:
                        adapter.setBeats(healingBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED, "Healing");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 5:
                        adapter.setBeats(emotionBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED, "Emotions");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 6:
                        adapter.setBeats(mindBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED, "Mind");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 7:
                        adapter.setBeats(bodyBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED, "Body");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        });
    }

    /**
     * Reloads a rewarded ad if none is cached, and applies a saved unlock to the rows currently
     * held by the adapter.
     */
    @Override
    public void onResume() {

        super.onResume();

        setUpRewardedAd();

        // After a rewarded ad has been watched, every beat in the adapter is marked unlocked. Only
        // the Beat objects in the adapter are changed here; no ViewModel call is made.
        if (UserDefaultsController.getDidUnlockItem(this.getActivity())) {
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    adapter.getBeatAt(i).setLocked(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Re-reads the activity-scoped RecentActivityViewModel, which returns the same instance
        // for the same activity.
        recentActivityViewModel = ViewModelProviders.of(getActivity()).get(RecentActivityViewModel.class);
    }

    /**
     * Reuses the delete-dialog layout for the locked-beat prompt: keep_button becomes "Upgrade",
     * remove_button becomes "Watch Ad", and the locked_feature view is shown. The position
     * argument goes to showRewardedAd, whose callbacks use pickedPosition.
     */
    private void buildAdDialog(int position) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);

        // Used only as the parent for layout parameters; with attachToRoot false the inflated
        // dialog view is not added to it.
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, viewGroup, false);

        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        Button deleteButton = dialogView.findViewById(R.id.keep_button);
        Button removeButton = dialogView.findViewById(R.id.remove_button);

        TextView displayedText = dialogView.findViewById(R.id.delete_textview);
        TextView lockedFeature = dialogView.findViewById(R.id.locked_feature);

        lockedFeature.setVisibility(View.VISIBLE);

        alertDialog.show();

        // A transparent background inset by 24 pixels leaves a margin around the layout's own
        // background, and WRAP_CONTENT sizes the window to the inflated view; both are applied
        // after show().
        final ColorDrawable insetDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable layer = new InsetDrawable(insetDrawable, 24);
        alertDialog.getWindow().setBackgroundDrawable(layer);
        alertDialog.getWindow().setLayout((int) ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) ViewGroup.LayoutParams.WRAP_CONTENT);

        removeButton.setText("Watch Ad");
        deleteButton.setText("Upgrade");
        displayedText.setText("Unlock all beats and isochronic tones by watching an ad or going premium");

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A preloaded ad is shown directly. Otherwise loadAndShowRewardedAd shows the
                // progress bar, loads an ad and shows it when ready. The dialog is dismissed in
                // both cases.
                if (mRewardedAd != null) {
                    showRewardedAd(position);
                } else {
                    loadAndShowRewardedAd();
                }

                alertDialog.dismiss();
                mixpanelAPI.track("locked_item_watch_ad");

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two labels are passed as extras to PremiumActivity and tell it where the
                // upgrade request came from.
                startPremiumActivity("Main Page", "Favorite Dialog Unlock Button");
                alertDialog.dismiss();
                mixpanelAPI.track("locked_item_unlock_button");

            }
        });

    }

    /**
     * When this page becomes visible, its title is written into MainActivity's static PageTitle.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            MainActivity.PageTitle = "Favorite";
        }
    }

    /**
     * The order of the chips defines the positions that onItemClick switches on. Only the first
     * chip is created selected, which matches the selected_position 0 that the main observer
     * checks.
     */
    private void createChipsRecyclerView() {
        chipsItems = new ArrayList<>();

        chipsItems.add(new ChipsItem("All", true));
        chipsItems.add(new ChipsItem("Sleep", false));
        chipsItems.add(new ChipsItem("Study", false));
        chipsItems.add(new ChipsItem("Meditation", false));
        chipsItems.add(new ChipsItem("Healing", false));
        chipsItems.add(new ChipsItem("Emotions", false));
        chipsItems.add(new ChipsItem("Mind", false));
        chipsItems.add(new ChipsItem("Body", false));

        chipsRecycler = view.findViewById(R.id.chips_recycler);
        // The chip set is fixed, so the RecyclerView can skip re-measuring itself when items
        // change.
        chipsRecycler.setHasFixedSize(true);
        chipsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        chipsAdapter = new ChipsAdapter(chipsItems, getContext(), this);
        chipsRecycler.setAdapter(chipsAdapter);

    }

    private void initializeToolbar() {
        Toolbar toolBar = view.findViewById(R.id.fav_toolbar);
        toolBar.inflateMenu(R.menu.fav_menu);
        toolBar.getMenu();

        // The menu item is not checked, so any item in fav_menu opens the delete-all dialog.
        toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                buildDeleteDialog();

                return true;
            }
        });
    }

    /**
     * The dialog is built every time but shown only when the favorites list is non-empty; with no
     * favorites the menu tap has no visible effect.
     */
    private void buildDeleteDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);

        ViewGroup viewGroup = view.findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, viewGroup, false);

        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        // The same layout as the ad dialog, keeping its default labels: remove_button confirms the
        // deletion and keep_button cancels it.
        Button deleteButton = (Button) dialogView.findViewById(R.id.keep_button);
        Button removeButton = (Button) dialogView.findViewById(R.id.remove_button);

        if (beatViewModel.getAllBeats().getValue().size() > 0) {
            alertDialog.show();

            final ColorDrawable insetDrawable = new ColorDrawable(Color.TRANSPARENT);
            InsetDrawable layer = new InsetDrawable(insetDrawable, 24);
            alertDialog.getWindow().setBackgroundDrawable(layer);
            alertDialog.getWindow().setLayout((int) ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) ViewGroup.LayoutParams.WRAP_CONTENT);

            removeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Walks from the last beat to the first and copies each into a new Beat with
                    // the argument order title, description, identity, category, carrier, beat,
                    // locked. The undo list therefore ends up reversed: favorites [A, B, C] are
                    // stored as [C, B, A] and re-inserted in that order.
                    for (int i = beatViewModel.getAllBeats().getValue().size() - 1; i >= 0; i--) {
                        Beat deletedItems = new Beat(beatViewModel.getAllBeats().getValue().get(i).getTitle(),
                                beatViewModel.getAllBeats().getValue().get(i).getDescription(), beatViewModel.getAllBeats().getValue().get(i).getIdentity(),
                                beatViewModel.getAllBeats().getValue().get(i).getCategory(), beatViewModel.getAllBeats().getValue().get(i).getCarrier(),
                                beatViewModel.getAllBeats().getValue().get(i).getBeat(), beatViewModel.getAllBeats().getValue().get(i).isLocked());
                        deletedCustomBeatsTBR.add(deletedItems);
                    }
                    // The copies are taken before the delete, so undo does not depend on the
                    // LiveData value that the delete will change.
                    beatViewModel.deleteAllBeats();
                    showCustomToastForAllDeletedBeats("All favorites removed", deletedCustomBeatsTBR);
                    alertDialog.dismiss();

                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Cancelling discards nothing, so the undo buffer is emptied to keep it from
                    // carrying over into a later delete.
                    deletedCustomBeatsTBR.clear();
                }
            });
        }

    }


    /**
     * Shows a long Snackbar, styled with the Nunito semi-bold font and a dark text color, anchored
     * above the activity's bottom navigation. Its Undo action inserts undoDeletedBeat back into
     * the ViewModel.
     */
    public void showCustomToast(String toastMessage) {
        Typeface nunitoSemiBold = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        View parentLayout = getActivity().findViewById(android.R.id.content);
        // The Snackbar is attached to this fragment's root view, while its background drawable and
        // anchor view are resolved through the activity's content view.
        Snackbar snackbar = Snackbar.make(view, toastMessage, Snackbar.LENGTH_LONG);

        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beatViewModel.insert(undoDeletedBeat);
                adapter.notifyDataSetChanged();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        TextView textID = snackbar.getView().findViewById(R.id.snackbar_text);
        textID.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        Typeface existingNunitoSemiBold = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        TextView actionTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        actionTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        actionTextView.setTypeface(existingNunitoSemiBold);
        textID.setTypeface(nunitoSemiBold);
        snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));
        View bottomNavigationView = parentLayout.findViewById(R.id.bottom_navigation);
        snackbar.setAnchorView(bottomNavigationView);
        snackbar.show();
    }

    /**
     * Same styling as showCustomToast, but Undo inserts a fresh copy of every beat in
     * deletedFavorites. The caller passes deletedCustomBeatsTBR itself, not a copy.
     */
    public void showCustomToastForAllDeletedBeats(String toastMessage, List<Beat> deletedFavorites) {
        Typeface nunitoSemiBold = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        Typeface existingNunitoSemiBold = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        View parentLayout = getActivity().findViewById(android.R.id.content);

        Snackbar snackbar = Snackbar.make(view, toastMessage, Snackbar.LENGTH_LONG);

        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snackbar calls the action listener before dispatching its dismissal, so this
                // loop reads the list before onDismissed clears it.
                for (int i = 0; i < deletedFavorites.size(); i++) {
                    Beat undoDeletedItems = new Beat(deletedFavorites.get(i).getTitle(), deletedFavorites.get(i).getDescription(),
                            deletedFavorites.get(i).getIdentity(), deletedFavorites.get(i).getCategory(), deletedFavorites.get(i).getCarrier(),
                            deletedFavorites.get(i).getBeat(), deletedFavorites.get(i).isLocked());
                    beatViewModel.insert(undoDeletedItems);
                }
                adapter.notifyDataSetChanged();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        TextView textID = snackbar.getView().findViewById(R.id.snackbar_text);
        TextView actionTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        textID.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        actionTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        textID.setTypeface(nunitoSemiBold);
        actionTextView.setTypeface(existingNunitoSemiBold);
        snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));
        View bottomNavigationView = parentLayout.findViewById(R.id.bottom_navigation);
        snackbar.setAnchorView(bottomNavigationView);
        snackbar.show();

        // Registered after show(); on any dismissal (timeout, swipe or action) the undo buffer is
        // emptied, so a later delete-all starts from an empty list.
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                deletedCustomBeatsTBR.clear();
            }

            @Override
            public void onShown(Snackbar snackbar) {

            }
        });
    }


    /**
     * The String parameter named view hides the view field inside this method.
     */
    public void startPremiumActivity(String view, String detailedView) {
        Intent intent = new Intent(getActivity(), PremiumActivity.class);
        intent.putExtra("view", view);
        intent.putExtra("details", detailedView);
        startActivity(intent);
    }

    /**
     * hideProgressBar and showProgressBar each change visibility only from the opposite state, so
     * repeated calls have no further effect.
     */
    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Starts an asynchronous load only when no ad is cached. The loaded ad is stored in
     * mRewardedAd when the callback arrives, and a failed load leaves the field null so a later
     * call tries again.
     */
    private void setUpRewardedAd() {

        if (mRewardedAd == null) {

            AdRequest adRequest = new AdRequest.Builder().build();

            String adId = getActivity().getString(R.string.rewarded_ad_favorite_prod);

            RewardedAd.load(getActivity(), adId, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(TAG, loadAdError.toString());
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            Log.d(TAG, "Ad was loaded.");
                            mRewardedAd = rewardedAd;
                            // Attaches server-side verification options carrying a fixed
                            // custom-data string to the loaded ad.
                            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                                    .setCustomData("SAMPLE_CUSTOM_DATA_STRING")
                                    .build();
                            rewardedAd.setServerSideVerificationOptions(options);

                        }
                    });
        }
    }

    private void showProgressBar() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when "Watch Ad" is tapped with no preloaded ad. The progress bar stays up until the
     * load finishes. On failure the beat still opens through goToLastPage, so the user is not
     * blocked; on success the ad is shown at once. The progress bar is hidden in both branches.
     */
    private void loadAndShowRewardedAd() {

        showProgressBar();

        AdRequest adRequest = new AdRequest.Builder().build();

        String adId = getActivity().getResources().getString(R.string.rewarded_ad_favorite_prod);

        RewardedAd.load(getActivity(), adId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        mRewardedAd = null;

                        goToLastPage(pickedPosition);
                        hideProgressBar();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.d(TAG, "Ad was loaded.");
                        mRewardedAd = rewardedAd;
                        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                                .setCustomData("SAMPLE_CUSTOM_DATA_STRING")
                                .build();
                        rewardedAd.setServerSideVerificationOptions(options);
                        showRewardedAd(pickedPosition);
                        hideProgressBar();
                    }
                });
    }

    /**
     * The full-screen callback is set before show() so that every display event is handled. On
     * dismissal the beat at pickedPosition opens and a new ad is requested; if the ad fails to
     * show, only a new ad is requested and the user stays on this screen.
     */
    private void showRewardedAd(int position) {
        if (mRewardedAd != null) {

            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e(TAG, "Ad failed to show fullscreen content.");
                    mRewardedAd = null;
                    setUpRewardedAd();
                }

                @Override
                public void onAdImpression() {
                    Log.d(TAG, "Ad recorded an impression.");
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad dismissed fullscreen content.");

                    goToLastPage(pickedPosition);

                    // The shown ad object is cleared before reloading, since setUpRewardedAd only
                    // loads when the field is null.
                    mRewardedAd = null;
                    setUpRewardedAd();
                }
            });
            FragmentActivity activityContext = getActivity();
            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    isBeatUnlocked = true;

                }
            });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Saves the unlock flag, which onResume later uses to unlock every row, then opens LastPage
     * for the row at the given position. That position is looked up in the adapter's list as it is
     * when this method runs. The recent-activity update below follows the same steps as the direct
     * click path: duplicates by title at indices 0 to 4 are deleted, then the new entry is
     * inserted at position 0.
     */
    private void goToLastPage(int position) {

        UserDefaultsController.saveDidUnlockItem(getActivity(), true);
        Toast.makeText(getActivity(), "Congratulations! All content has now been unlocked.", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(getActivity(), LastPage.class);

        intent.putExtra(TITLE, adapter.getBeatAt(position).getTitle());
        intent.putExtra(DESCRIPTION, adapter.getBeatAt(position).getDescription());
        intent.putExtra(IDENTITY, adapter.getBeatAt(position).getIdentity());
        intent.putExtra(CARRIER, adapter.getBeatAt(position).getCarrier());
        intent.putExtra(BEAT, adapter.getBeatAt(position).getBeat());
        intent.putExtra(CATEGORY, adapter.getBeatAt(position).getCategory());
        intent.putExtra(LOCKED, adapter.getBeatAt(position).isLocked());

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        RecentActivityBeat recentPlayedItem = new RecentActivityBeat(adapter.getBeatAt(position).getTitle(),
                adapter.getBeatAt(position).getDescription(), adapter.getBeatAt(position).getCarrier(), adapter.getBeatAt(position).getBeat(),
                adapter.getBeatAt(position).getIdentity(), adapter.getBeatAt(position).isLocked());

        recentPlayedItem.setItemPosition(0);

        JSONObject props = new JSONObject();
        try {
            // Uses the text field set at click time, because this method runs from an ad callback
            // long after the click.
            props.put(MIX_PANEL_FAVORITE_ITEM_CLICKED, text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.track("FavouriteItemSelect", props);

        if ((recentActivityViewModel.getAllBeats().getValue().size() > 0)
                && (recentActivityViewModel.getAllBeats().getValue().get(0).getTitle().equals(recentPlayedItem.getTitle()))) {
            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(0));
            beatExists = true;
        }
        if ((recentActivityViewModel.getAllBeats().getValue().size() > 1)
                && (recentActivityViewModel.getAllBeats().getValue().get(1).getTitle().equals(recentPlayedItem.getTitle()))) {
            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(1));
            beatExists = true;
        }
        if ((recentActivityViewModel.getAllBeats().getValue().size() > 2)
                && (recentActivityViewModel.getAllBeats().getValue().get(2).getTitle().equals(recentPlayedItem.getTitle()))) {
            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(2));
            beatExists = true;
        }
        if ((recentActivityViewModel.getAllBeats().getValue().size() > 3)
                && (recentActivityViewModel.getAllBeats().getValue().get(3).getTitle().equals(recentPlayedItem.getTitle()))) {
            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(3));
            beatExists = true;
        }
        if ((recentActivityViewModel.getAllBeats().getValue().size() > 4)
                && (recentActivityViewModel.getAllBeats().getValue().get(4).getTitle().equals(recentPlayedItem.getTitle()))) {
            recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(4));
            beatExists = true;
        }
        recentActivityViewModel.insert(recentPlayedItem);

    }

}
