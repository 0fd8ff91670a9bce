/*
 * Drives the app's first run and its premium flows under Robolectric. Each scenario starts through
 * StartApp, follows each started screen with StartApp.next, and then checks intents, views, toasts
 * and the stored user state. Two shadows replace ProcessPhoenix.triggerRebirth and
 * ReviewManager.launchReviewFlow. Their static recorders, rebirths and prompts, are shared by
 * every test, so setUp resets them first. BillingClient.setTestPurchases decides what buying and
 * restoring find, and tearDown clears it. click and doubleTap idle the main looper after tapping,
 * so work the tap posted has run before anything is asserted.
 */
package com.example.rbxproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.Choices.SecondPageActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.GoogleBilling.DonateActivity;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.Onboarding.OnboardingActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * First run through onboarding to the premium screen, the premium screen's billing (unpaid store,
 * a test's own purchase), donations and the rating prompt. ProcessPhoenix, which restarts the
 * process after a purchase, and the review flow are shadowed only to record their calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OnboardingTest.ShadowProcessPhoenix.class, OnboardingTest.ShadowReviewManager.class},
        instrumentedPackages = {"com.jakewharton.processphoenix", "com.google.android.play.core.review"})
public class OnboardingTest {

    // The Robolectric application. It is both what StartApp launches and the context
    // UserDefaultsController reads the pro flag and last start time from.
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // rebirths is static, so intents recorded by an earlier test would otherwise satisfy the
        // isEmpty, size and get(0) checks here.
        ShadowProcessPhoenix.rebirths.clear();
        // The rating test expects the per-opening counts to start from 0.
        ShadowReviewManager.prompts = 0;
    }

    @After
    public void tearDown() {
        // With no purchase list, later tests see the unpaid store, where buying and restoring
        // fail.
        BillingClient.setTestPurchases(null);
        // wave is static and outlives the activity that started it. It is null when no beat has
        // played, and stopping it keeps a tone from one test running into the next.
        if (BeatFragment.wave != null) {
            BeatFragment.wave.stop();
        }
    }

    @Test
    public void firstRunWalksEachBranchOfOnboardingToThePremiumScreen() {
        // Each branch answers the goal step and any follow-up, after which onboarding finishes
        // itself and opens premium with details naming the branch. For example, improve_sleep then
        // staying_asleep gives "OB Sleep".
        assertPremiumFromOnboarding(answer(R.id.improve_sleep, R.id.staying_asleep), "OB Sleep");
        assertPremiumFromOnboarding(answer(R.id.enhance_meditation, R.id.nighttime), "OB Meditation");
        assertPremiumFromOnboarding(answer(R.id.increase_focus), "OB Increase focus & productivity");

        // Stress: continue shows only while a mood is selected.
        OnboardingActivity stress = answer(R.id.reduce_stress);
        View continueButton = stress.findViewById(R.id.continue_button);
        assertEquals(View.GONE, continueButton.getVisibility());
        // Trace: stressed on, sad on, stressed off leaves sad selected, so continue shows. Sad off
        // then leaves none, so it hides again. The button follows whether any mood remains
        // selected, not the last tap.
        click(stress, R.id.stressed);
        click(stress, R.id.sad);
        click(stress, R.id.stressed);
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        click(stress, R.id.sad);
        assertEquals(View.GONE, continueButton.getVisibility());
        // A mood has to be chosen again, or continue would still be hidden.
        click(stress, R.id.tired);
        click(stress, R.id.continue_button);
        assertPremiumFromOnboarding(stress, "OB Currently feel");

        // Something else: the counter follows the typed answer.
        OnboardingActivity other = answer(R.id.something_else);
        ((EditText) other.findViewById(R.id.edit_text_answer)).setText("Better focus at work");
        // "Better focus at work" has 20 characters, so the counter shows the typed length.
        assertEquals("20", ((TextView) other.findViewById(R.id.legth_counter)).getText().toString());
        click(other, R.id.continue_button);
        assertPremiumFromOnboarding(other, "OB custom answer");
    }

    @Test
    public void leavingOnboardingEarlyOffersPremiumThenTheAppWhichLaterRunsOpenDirectly() {
        // With no rows, onboarding is left on the step after the experience answer.
        OnboardingActivity onboarding = answer();
        // Back goes to an earlier step rather than closing onboarding: the activity keeps running
        // and never_used_before is on screen again.
        click(onboarding, R.id.back_button_ob);
        assertFalse(onboarding.isFinishing());
        assertTrue(onboarding.findViewById(R.id.never_used_before).isShown());

        // Finishing onboarding outright still opens premium, with "User exit onboarding" as its
        // details.
        onboarding.finish();
        PremiumActivity premium = assertPremiumFromOnboarding(onboarding, "User exit onboarding");
        click(premium, R.id.premium_close_button);
        assertTrue(premium.isFinishing());
        // Closing premium after onboarding continues into the main window.
        assertEquals(MainActivity.class, StartApp.next(premium).getClass());

        // A second launch opens MainActivity directly, so the first run is remembered as done.
        assertEquals(MainActivity.class, StartApp.launch(app).getClass());
    }

    @Test
    public void aPurchaseOrRestoreOnTheUnpaidStoreLeavesTheUserFree() {
        PremiumActivity premium = premiumFromHome();
        click(premium, R.id.premium_monthly_button);
        click(premium, R.id.premium_yearly_button);
        click(premium, R.id.premium_restore_button);

        // With no test purchases, neither buy button nor restore makes the user pro or asks for a
        // restart. Restore shows the failure toast, and the buy buttons stay shown.
        assertFalse(UserDefaultsController.getIsUserPro(app));
        assertEquals("Failed to restore", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcessPhoenix.rebirths.isEmpty());
        assertTrue(premium.findViewById(R.id.premium_monthly_button).isShown());
    }

    @Test
    public void onlyACompletedPurchaseCountsWhenBoughtOrRestored() throws JSONException {
        // The state argument becomes purchaseState. A purchase in state 0 counts neither when
        // bought nor when restored.
        BillingClient.setTestPurchases(Arrays.asList(purchase("monthly_id", 0)));
        PremiumActivity premium = premiumFromHome();
        click(premium, R.id.premium_monthly_button);
        click(premium, R.id.premium_restore_button);
        assertFalse(UserDefaultsController.getIsUserPro(app));
        assertTrue(ShadowProcessPhoenix.rebirths.isEmpty());

        // The list is swapped on the same screen. Restore now finds a state 1 purchase, marks the
        // user pro and asks for one restart, whose intent targets WelcomeActivity.
        BillingClient.setTestPurchases(Arrays.asList(purchase("yearly_id", 1)));
        click(premium, R.id.premium_restore_button);
        assertTrue(UserDefaultsController.getIsUserPro(app));
        assertEquals(WelcomeActivity.class.getName(), ShadowProcessPhoenix.rebirths.get(0).getComponent().getClassName());
    }

    @Test
    public void aRestoreDuringTheFirstRunRestartsIntoTheMainWindowAsDoLaterStarts() throws JSONException {
        BillingClient.setTestPurchases(Arrays.asList(purchase("yearly_id", 1)));
        PremiumActivity premium = assertPremiumFromOnboarding(answer(R.id.increase_focus), "OB Increase focus & productivity");
        click(premium, R.id.premium_restore_button);

        assertTrue(UserDefaultsController.getIsUserPro(app));
        // Following the recorded restart lands in MainActivity, as a later plain launch does, so a
        // restore during onboarding does not lead back into onboarding.
        assertEquals(MainActivity.class, StartApp.next(StartApp.open(ShadowProcessPhoenix.rebirths.get(0))).getClass());
        assertEquals(MainActivity.class, StartApp.launch(app).getClass());
    }

    @Test
    public void aTestsOwnPurchaseMakesTheUserProAndThePremiumScreenSaysSo() throws JSONException {
        BillingClient.setTestPurchases(Arrays.asList(purchase("monthly_id", 1)));
        PremiumActivity premium = premiumFromHome();
        click(premium, R.id.premium_monthly_button);

        assertTrue(UserDefaultsController.getIsUserPro(app));
        // Exactly one restart: the purchase is not also counted a second time on the same screen.
        assertEquals(1, ShadowProcessPhoenix.rebirths.size());
        // The screen reached through the restart intent is the main window, whose premium button
        // now opens the pro version of the premium screen.
        Activity main = StartApp.next(StartApp.open(ShadowProcessPhoenix.rebirths.get(0)));
        click(main, R.id.premium_button);
        PremiumActivity proScreen = (PremiumActivity) StartApp.next(main);
        // For a pro user the screen swaps the two buy buttons for a manage button.
        assertTrue(proScreen.findViewById(R.id.premium_manage_button).isShown());
        assertEquals("Manage Subscription", ((TextView) proScreen.findViewById(R.id.premium_manage_button)).getText().toString());
        assertFalse(proScreen.findViewById(R.id.premium_monthly_button).isShown());
        assertFalse(proScreen.findViewById(R.id.premium_yearly_button).isShown());
    }

    @Test
    public void donationsAreOfferedFromThePremiumScreen() {
        PremiumActivity premium = premiumFromHome();
        click(premium, R.id.premium_donate_button);
        Activity donate = StartApp.next(premium);
        assertEquals(DonateActivity.class, donate.getClass());

        // Without a working store, a donation card reports an error somewhere in the window.
        click(donate, R.id.card_donation0);
        // texts collects every TextView under the decor view, so the check holds wherever the
        // message is drawn.
        assertTrue(texts(donate.getWindow().getDecorView()).contains("Something went wrong!"));
        click(donate, R.id.exit_button);
        assertTrue(donate.isFinishing());
    }

    @Test
    public void theRatingPromptAppearsFromTheThirdOpeningOfThePlayerUntilDone() {
        // A saved last start time of 0 makes launch open MainActivity instead of onboarding, as
        // for a returning user.
        UserDefaultsController.saveLastTimeStarted(app, 0);
        MainActivity main = (MainActivity) StartApp.launch(app);
        // Position 0 of the home tab's category list opens the SecondPageActivity used below.
        RecyclerView categories = homeView(main).findViewById(R.id.recyclerView);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        SecondPageActivity sleep = (SecondPageActivity) StartApp.next(main);
        RecyclerView beats = sleep.findViewById(R.id.second_page_recycler_view);

        // Prompt counts are recorded after each of four openings of the same beat. [0, 0, 1, 1]
        // means the third opening launches the review flow once and the fourth launches none.
        int[] promptsAfterOpening = new int[4];
        for (int opening = 0; opening < 4; opening++) {
            beats.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(LastPage.class, StartApp.next(sleep).getClass());
            // The static wave is stopped before the next opening, so openings do not leave a tone
            // playing.
            BeatFragment.wave.stop();
            promptsAfterOpening[opening] = ShadowReviewManager.prompts;
        }
        assertEquals("[0, 0, 1, 1]", Arrays.toString(promptsAfterOpening));
    }

    /** First run: get started, an experience, then the given answers to the following steps. */
    private OnboardingActivity answer(int... rows) {
        // On a first run, launch opens OnboardingActivity.
        OnboardingActivity onboarding = (OnboardingActivity) StartApp.launch(app);
        // Both steps are double tapped. If the second tap were acted on, onboarding would move
        // past the step the rows expect.
        doubleTap(onboarding, R.id.get_started);
        doubleTap(onboarding, R.id.tried_once_or_twice);
        for (int row : rows) {
            click(onboarding, row);
        }
        return onboarding;
    }

    /** Onboarding closed and opened the premium screen once, with its own view and details. */
    private PremiumActivity assertPremiumFromOnboarding(OnboardingActivity onboarding, String details) {
        // Onboarding must already be finishing, because it closes itself when it opens premium.
        assertTrue(onboarding.isFinishing());
        // peekNextStartedActivity leaves the intent queued, so StartApp.next can still open it.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        PremiumActivity premium = (PremiumActivity) StartApp.next(onboarding);
        assertEquals("Onboarding", intent.getStringExtra("view"));
        assertEquals(details, intent.getStringExtra("details"));
        // Null here means StartApp.next took the only started intent, so premium was opened
        // exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
        return premium;
    }

    /** A returning user opens the premium screen from the home tab's premium button. */
    private PremiumActivity premiumFromHome() {
        UserDefaultsController.saveLastTimeStarted(app, 0);
        Activity main = StartApp.launch(app);
        click(main, R.id.premium_button);
        return (PremiumActivity) StartApp.next(main);
    }

    // Finds the home tab by type among the main window's fragments. An AssertionError names the
    // failure instead of a later NullPointerException.
    private static View homeView(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as a started activity or a delayed view
        // change, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A quick second tap lands after the first has navigated away, and is ignored. */
    private static void doubleTap(Activity activity, int id) {
        // The looper idles once, after both taps. Work the first tap posted has not run when the
        // second tap fires.
        View view = activity.findViewById(id);
        view.performClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Builds a billing Purchase from JSON with productId, a token made from the sku, and
    // purchaseState. For example, ("yearly_id", 1) gives token "token-yearly_id" and state 1.
    private static Purchase purchase(String sku, int state) throws JSONException {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + state + "}", "signature");
    }

    // Depth-first walk that lists a view's own text before its children's. A view that is both a
    // TextView and a ViewGroup contributes both.
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Records the restart a purchase asks for, instead of killing the test's process. */
    @Implements(ProcessPhoenix.class)
    public static class ShadowProcessPhoenix {
        /**
         * Restart intents, in call order. Tests read get(0) and size, and setUp clears the list.
         */
        static final List<Intent> rebirths = new ArrayList<>();

        @Implementation
        protected static void triggerRebirth(Context context, Intent... nextIntents) {
            // Only records the intents; the process keeps running, so the test can open them
            // itself through StartApp.open.
            rebirths.addAll(Arrays.asList(nextIntents));
        }
    }

    /** Counts the review prompts launched, then lets the review stand-in complete them. */
    @Implements(ReviewManager.class)
    public static class ShadowReviewManager {
        /**
         * Total launches across the test; setUp zeroes it.
         */
        static int prompts;
        @RealObject
        private ReviewManager real;

        @Implementation
        protected Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            prompts++;
            // Calls the real launchReviewFlow through the reflector, so the flow still completes
            // after the call is counted.
            return reflector(ReviewManagerReflector.class, real).launchReviewFlow(activity, reviewInfo);
        }
    }

    // @Direct routes the call past the shadow to the real method. Without it, the shadow would
    // call itself again.
    @ForType(ReviewManager.class)
    interface ReviewManagerReflector {
        @Direct
        Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
    }
}
