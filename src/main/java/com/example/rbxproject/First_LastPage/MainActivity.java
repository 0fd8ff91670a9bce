/*
 * Hosts the app's three tabs in a ViewPager that stays in step with a bottom navigation bar, plus
 * a speed dial shown only on the Custom tab. A swipe checks the matching menu item, and a menu tap
 * moves the pager; TAB_ITEMS maps between page index and menu id in both directions. The speed
 * dial either opens SessionActivity or shows a dialog. That dialog checks for a title and two
 * positive frequencies, then writes one row to each of two Room view models. The activity also
 * publishes static fields, such as speedDialView, which CustomSessionFragment uses to hide and
 * show the dial.
 */
package com.example.rbxproject.First_LastPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.Fragments.CustomFragment;
import com.example.rbxproject.Fragments.FavoriteFragment;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.Helper.ClosingService;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.example.rbxproject.Session.SessionActivity;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * The main window: the Home, Custom and Favourites tabs under a bottom navigation, and the speed
 * dial that creates custom beats and sessions on the Custom tab.
 */
public class MainActivity extends AppCompatActivity {

    public static String PageTitle = "Home";
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static MixpanelAPI mixpanelAPI;
    /**
     * Static so fragments can reach it. Every onCreate replaces it with this activity's view.
     */
    public static SpeedDialView speedDialView;
    /**
     * Index of the Custom page, both in the pager and in TAB_ITEMS; the speed dial is visible only
     * on this page.
     */
    private static final int TAB_CUSTOM = 1;
    /**
     * Menu ids in page order: entry i belongs to pager page i, and both listeners rely on that.
     */
    private static final int[] TAB_ITEMS = {R.id.nav_home, R.id.nav_custom, R.id.nav_favorite};
    private ViewPager viewPager;
    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mixpanelAPI = MixpanelAPI.getInstance(this, MIX_PANEL_TOKEN);
        startService(new Intent(this, ClosingService.class));

        viewPager = findViewById(R.id.main_view_pager);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        speedDialView = findViewById(R.id.speed_dial);
        // These instances are made once, and the adapter below always returns these same objects.
        Fragment[] tabs = {new HomeFragment(), new CustomFragment(), new FavoriteFragment()};
        // A limit equal to the page count keeps every tab's fragment alive while the user moves
        // between tabs.
        viewPager.setOffscreenPageLimit(tabs.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes must update the bar too; for example, position 1 checks nav_custom and
                // shows the speed dial.
                bottomNavigationView.getMenu().findItem(TAB_ITEMS[position]).setChecked(true);
                showSpeedDial(position == TAB_CUSTOM);
            }
        });
        // Finds the tapped item's index. setCurrentItem then fires onPageSelected for a real page
        // change, which handles the checked item and the speed dial.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            for (int i = 0; i < TAB_ITEMS.length; i++) {
                if (TAB_ITEMS[i] == item.getItemId()) {
                    viewPager.setCurrentItem(i);
                }
            }
            return true;
        });
        setUpSpeedDial();
        // The pager starts on page 0 (Home) without a page-selected callback, so the dial is
        // hidden here directly.
        showSpeedDial(false);
    }

    private void showSpeedDial(boolean visible) {
        // Closing first folds any open action list, so it is not still expanded the next time the
        // dial appears.
        speedDialView.close();
        speedDialView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setUpSpeedDial() {
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_new_session, R.drawable.ic_play_circle)
                .setLabel(R.string.new_session).create());
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_new_custom_beat, R.drawable.ic_speaker)
                .setLabel(R.string.new_custom_beat).create());
        speedDialView.setOnActionSelectedListener(actionItem -> {
            speedDialView.close();
            // Any action other than fab_new_session opens the custom beat dialog.
            if (actionItem.getId() == R.id.fab_new_session) {
                startActivity(new Intent(this, SessionActivity.class));
            } else {
                showNewCustomBeatDialog();
            }
            return true;
        });
    }

    /**
     * Asks for a title, description, carrier and beat, and saves them as CustomFragment pairs
     * them: a BeatCustom for the Beats list and a SessionCustomBeat that sessions can use.
     */
    private void showNewCustomBeatDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_new_custom_beat, null);
        EditText title = dialogView.findViewById(R.id.custom_beat_title);
        EditText description = dialogView.findViewById(R.id.custom_beat_description);
        EditText carrier = dialogView.findViewById(R.id.custom_beat_carrier);
        EditText beat = dialogView.findViewById(R.id.custom_beat_beat);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setTitle(R.string.new_custom_beat)
                .setView(dialogView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The positive button gets its listener only after show(), because getButton has no button
        // before then. This listener replaces the builder's default, which would dismiss on every
        // click, so the dialog stays open while the input is invalid.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String titleText = title.getText().toString().trim();
            // Both frequencies are parsed before any check, so every bad field shows its error at
            // once. For example, title "" with carrier "abc" marks both fields and saves nothing.
            Float carrierValue = parseFrequency(carrier);
            Float beatValue = parseFrequency(beat);
            if (titleText.isEmpty()) {
                title.setError(getString(R.string.custom_beat_needs_title));
            } else if (carrierValue != null && beatValue != null) {
                ViewModelProviders.of(this).get(BeatCustomViewModel.class).insert(new BeatCustom(titleText,
                        description.getText().toString(), carrierValue.toString(), beatValue.toString()));
                ViewModelProviders.of(this).get(SessionCustomBeatViewModel.class)
                        .insert(new SessionCustomBeat(titleText, carrierValue, beatValue));
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns null, after setting an error on the field, for any text that is not a positive
     * float: "", "abc", "0", "-5" and "NaN" all fail, while "1e2" gives 100.
     */
    private Float parseFrequency(EditText field) {
        try {
            float value = Float.parseFloat(field.getText().toString().trim());
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException ignored) {
        }
        field.setError(getString(R.string.custom_beat_needs_frequency));
        return null;
    }

    /**
     * Opens PremiumActivity, with the view and details strings as extras, only for users who are
     * not pro; for pro users it does nothing.
     */
    public void startPremiumActivity(String view, String details) {
        if (!UserDefaultsController.getIsUserPro(this)) {
            Intent intent = new Intent(this, PremiumActivity.class);
            intent.putExtra("view", view);
            intent.putExtra("details", details);
            startActivity(intent);
        }
    }
}
