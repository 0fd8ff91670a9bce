/*
 * Checks where the shared launch path ends for a first run and for a returning user, and that on
 * the main screen the bottom navigation and the pager follow each other.
 */
package com.example.rbxproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Onboarding.OnboardingActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunGoesThroughOnboarding() {
        // No start time is saved, and Robolectric gives each test a fresh application, so this is
        // a first run.
        Activity activity = StartApp.launch(app);

        assertEquals(OnboardingActivity.class, activity.getClass());
    }

    @Test
    public void laterRunsOpenTheMainWindowWhoseNavigationSwitchesTabs() {
        // Saving 0 records an earlier start, the same step StartApp.start takes for a returning
        // user.
        UserDefaultsController.saveLastTimeStarted(app, 0);

        Activity activity = StartApp.launch(app);

        assertEquals(MainActivity.class, activity.getClass());
        assertNotNull(MainActivity.mixpanelAPI);
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(3, pager.getAdapter().getCount());
        // Checks both directions: selecting nav_favorite moves the pager to page 2, and moving to
        // page 1 selects nav_custom.
        navigation.setSelectedItemId(R.id.nav_favorite);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.nav_custom, navigation.getSelectedItemId());
    }
}
