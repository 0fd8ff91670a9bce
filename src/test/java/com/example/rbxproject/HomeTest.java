/*
 * Drives the home tab and the screens it opens under Robolectric. A test starts MainActivity with
 * StartApp.launch and follows each activity started from there with StartApp.next. setUp records
 * every activity created, keeps the favourites and recent-activity LiveData observed, and empties
 * both stores; tearDown destroys the recorded activities newest first and stops the static
 * players. Helpers lay out a RecyclerView to reach an item, click it and run the main looper,
 * while until polls for database results that arrive asynchronously. Assertions read intent
 * extras, visible texts, dialogs from ShadowDialog, and services started or stopped through the
 * application's shadow.
 */
package com.example.rbxproject;

import static com.example.rbxproject.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.Choices.SecondPageActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.FavoriteFragment;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityAdapter;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.example.rbxproject.Reciever.NewAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The home tab and what it opens (SCOPE §C): greeting, date and quote, recent activity, the
 * category beat lists with locked beats and share, the ambient loops with timer and volume,
 * breathwork, the favourites tab and the what's-new dialog. Each test starts the app as a
 * returning free user and clicks through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /**
     * An observer that does nothing. It keeps both LiveData active so Room keeps pushing fresh
     * values, which lets size() read the current table through getValue.
     */
    private final Observer<Object> keepLive = value -> { };
    private Application app;
    private LiveData<List<Beat>> favourites;
    private LiveData<List<RecentActivityBeat>> recents;
    private RecentActivityViewModel recentsModel;
    /**
     * Every activity created during the test, in creation order. OpenedActivities fills it, and
     * tearDown reads it.
     */
    private final List<Activity> opened = new ArrayList<>();

    /** The databases are singletons that outlive a test: they are emptied through the app's deletes. */
    @Before
    public void setUp() {
        StartApp.stopAll();
        app = RuntimeEnvironment.getApplication();
        // Registered before any launch, so every activity the test opens is recorded.
        app.registerActivityLifecycleCallbacks(new OpenedActivities(opened));
        // Stored before each launch, so every test starts from the same saved start time.
        UserDefaultsController.saveLastTimeStarted(app, 0);
        BeatViewModel favouritesModel = new BeatViewModel(app);
        recentsModel = new RecentActivityViewModel(app);
        favourites = favouritesModel.getAllBeats();
        recents = recentsModel.getAllBeats();
        // The observers are attached before the deletes, so the empty result is delivered and
        // until can see it.
        favourites.observeForever(keepLive);
        recents.observeForever(keepLive);
        favouritesModel.deleteAllBeats();
        recentsModel.deleteAllBeats();
        // size returns -1 until a value arrives, so this check cannot pass before both queries
        // have reported.
        until(() -> size(favourites) == 0 && size(recents) == 0);
    }

    /**
     * Closes the screens a test opened, as leaving them would (Robolectric keeps them resumed,
     * and their observers of the shared databases would act in later tests), and stops whatever
     * still plays.
     */
    @After
    public void tearDown() {
        // The no-op observers come off first, so the stores stop being queried once the test is
        // over.
        favourites.removeObserver(keepLive);
        recents.removeObserver(keepLive);
        // Walks backwards, so newer screens are destroyed before the screens they were opened
        // from.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Skips activities that are already destroyed.
            if (!opened.get(i).isDestroyed()) {
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(opened.get(i));
            }
        }
        // These players are static and outlive the activities, so they are stopped here
        // explicitly.
        HomeFragment.deletePlayingMusic();
        BreathworkHomeItem.pauseBreathwork();
        // Each BeatFragment player is checked for null before it is stopped.
        if (BeatFragment.wave != null) {
            BeatFragment.wave.stop();
        }
        if (BeatFragment.isochronic != null) {
            BeatFragment.isochronic.stop();
        }
    }

    @Test
    public void homeShowsGreetingDateAndTheDaysQuote() {
        // The date and greeting are read both before and after launch, so a test that crosses a
        // day or hour boundary still passes with either value.
        String dateBefore = today();
        String greetingBefore = greeting();
        View home = homeView(launch());
        String title = ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
        assertTrue(title, title.equals(greetingBefore) || title.equals(greeting()));
        String date = text(home, R.id.date);
        assertTrue(date, date.equals(dateBefore) || date.equals(today()));
        String quote = text(home, R.id.todays_meditation);
        // The quote must be wrapped in double quotes with at least one character between them.
        assertTrue(quote, quote.length() > 2 && quote.startsWith("\"") && quote.endsWith("\""));
        assertFalse(text(home, R.id.id_author_name).isEmpty());
        // The quote is picked once a day: a later start on the same day shows the same one.
        assertEquals(quote, text(homeView(launch()), R.id.todays_meditation));
    }

    @Test
    public void recentActivityOpensThePlayer() {
        // Inserted before launch, so the home screen reads it on its first query.
        recentsModel.insert(new RecentActivityBeat("Deep Sleep", "3Hz", 264f, 3f, 8, false));
        View home = homeView(launch());
        // Waits for the adapter rather than the store, since the click needs the card to be bound.
        until(() -> recentTitles(home).size() == 1);
        clickItem(home, R.id.recent_activity_recyclerview, 0);
        Activity player = StartApp.next(activityOf(home));
        assertTrue(player instanceof LastPage);
        // The carrier of 264 from the stored row reaches the player through the intent.
        assertEquals(264f, player.getIntent().getFloatExtra(SecondPageActivity.CARRIER, 0), 0f);
        assertTrue(texts(player.getWindow().getDecorView()).contains("Deep Sleep"));
    }

    @Test
    public void recentActivityKeepsTheFiveLatestAndMovesTheOpenedOneToTheFront() {
        // Six rows are inserted, but home shows only five. size(recents) == 5 also requires the
        // store to have dropped the oldest one, A.
        for (String title : new String[]{"A", "B", "C", "D", "E", "F"}) {
            recentsModel.insert(new RecentActivityBeat(title, "1Hz", 200f, 1f, 1, false));
        }
        View home = homeView(launch());
        until(() -> size(recents) == 5 && recentTitles(home).size() == 5);
        assertEquals(Arrays.asList("F", "E", "D", "C", "B"), recentTitles(home));

        // Card 2 shows D, since the newest-first order is F, E, D, C, B.
        clickItem(home, R.id.recent_activity_recyclerview, 2);
        assertEquals("D", StartApp.next(activityOf(home)).getIntent().getStringExtra(SecondPageActivity.TITLE));
        // The new order is stored, so the next start shows it too.
        until(() -> recents.getValue().stream().anyMatch(beat -> beat.getTitle().equals("B") && beat.getItemPosition() == 4));
        View again = homeView(launch());
        until(() -> recentTitles(again).size() == 5);
        // D comes first, and the others keep their previous relative order.
        assertEquals(Arrays.asList("D", "F", "E", "C", "B"), recentTitles(again));

        // A beat played since the rows were made: a tap on the second card opens the beat it shows.
        recentsModel.insert(new RecentActivityBeat("G", "1Hz", 200f, 1f, 1, false));
        // With G added, B drops off and D moves to index 1. The tap on card 1 must open D, the
        // beat now shown there.
        until(() -> recentTitles(again).equals(Arrays.asList("G", "D", "F", "E", "C")));
        clickItem(again, R.id.recent_activity_recyclerview, 1);
        assertEquals("D", StartApp.next(activityOf(again)).getIntent().getStringExtra(SecondPageActivity.TITLE));
    }

    @Test
    public void categoryCardOpensItsBeatsAndABeatOpensThePlayerAndLandsInRecentActivity() {
        View home = homeView(launch());
        // Card 0 opens the first category, whose list holds 11 beats.
        SecondPageActivity sleep = openCategory(home, 0);
        assertEquals(11, list(page(sleep), R.id.second_page_recycler_view).getAdapter().getItemCount());
        // Item 2 is Deep Sleep, whose beat value of 3 travels in the intent.
        clickItem(page(sleep), R.id.second_page_recycler_view, 2);
        Activity player = StartApp.next(sleep);
        assertTrue(player instanceof LastPage);
        assertEquals("Deep Sleep", player.getIntent().getStringExtra(SecondPageActivity.TITLE));
        assertEquals(3f, player.getIntent().getFloatExtra(SecondPageActivity.BEAT, 0), 0f);
        // Playing a beat from a category list adds it to recent activity on the still-open home
        // screen.
        until(() -> recentTitles(home).equals(Arrays.asList("Deep Sleep")));
    }

    @Test
    public void aBeatPlayedAgainIsListedOnceInRecentActivity() {
        SecondPageActivity sleep = openCategory(homeView(launch()), 0);
        // The list the page itself checks for the beat.
        LiveData<List<RecentActivityBeat>> shown = ViewModelProviders.of(sleep).get(RecentActivityViewModel.class).getAllBeats();
        for (int beat : new int[]{0, 1, 0}) {
            // Across the clicks on 0, 1 and 0, the expected size goes 1, then 2, then stays 2,
            // because the repeated beat is not added a second time.
            int expected = Math.min(size(shown) + 1, 2);
            clickItem(page(sleep), R.id.second_page_recycler_view, beat);
            String first = beat == 0 ? "Sleep" : "Lucid Dreaming";
            // The clicked beat must also be first, so the repeat moves Sleep to the front rather
            // than adding a new row.
            until(() -> size(shown) == expected && shown.getValue().get(0).getTitle().equals(first));
        }
        // After the repeat, Lucid Dreaming is second, under the moved Sleep.
        assertEquals("Lucid Dreaming", shown.getValue().get(1).getTitle());
    }

    @Test
    public void lockedBeatOffersAnUpgradeOrAnAdAndWithNoAdItOpensAndUnlocksAll() {
        View home = homeView(launch());
        SecondPageActivity sleep = openCategory(home, 0);
        // Item 8 is locked. Clicking it must start no activity and show the offer dialog instead.
        clickItem(page(sleep), R.id.second_page_recycler_view, 8);
        assertNull(shadowOf(sleep).peekNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Watch Ad", text(offer.getWindow().getDecorView(), R.id.remove_button));
        // The keep button closes the dialog and opens PremiumActivity, with a view extra naming
        // where the offer came from.
        offer.findViewById(R.id.keep_button).performClick();
        assertFalse(offer.isShowing());
        Activity premium = StartApp.next(sleep);
        assertTrue(premium instanceof PremiumActivity);
        assertEquals("Beat Library", premium.getIntent().getStringExtra("view"));

        // The ad stand-in never loads one: the beat opens anyway and everything is unlocked.
        clickItem(page(sleep), R.id.second_page_recycler_view, 8);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_button).performClick();
        // Runs the work the remove button posted before the started activity is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Activity player = StartApp.next(sleep);
        assertTrue(player instanceof LastPage);
        assertEquals("Solfeggio Hypnopedia", player.getIntent().getStringExtra(SecondPageActivity.TITLE));
        // An item in a different category (study, item 7) now opens straight to the player, so the
        // unlock covers all categories.
        SecondPageActivity study = openCategory(home, 1);
        clickItem(page(study), R.id.second_page_recycler_view, 7);
        assertTrue(StartApp.next(study) instanceof LastPage);
    }

    @Test
    public void proUserPlaysALockedBeatWithoutTheOffer() {
        // The pro flag is saved before launch, so the locked study item 7 opens with no dialog.
        UserDefaultsController.saveIsUserPro(app, true);
        SecondPageActivity study = openCategory(homeView(launch()), 1);
        clickItem(page(study), R.id.second_page_recycler_view, 7);
        assertEquals("Problem Solving", StartApp.next(study).getIntent().getStringExtra(SecondPageActivity.TITLE));
    }

    @Test
    public void beatListSharesTheApp() {
        // Card 5 opens a category page whose toolbar carries the share icon.
        SecondPageActivity mind = openCategory(homeView(launch()), 5);
        mind.findViewById(R.id.share_icon).performClick();
        // The share goes through a chooser whose wrapped intent is a plain ACTION_SEND with text.
        Intent chooser = shadowOf(mind).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void ambientTileAndMoreDialogPlayLoopsUnderTheNotification() {
        View home = homeView(launch());
        // The drawable state is captured before the click, so a change in the drawn state shows
        // the tile now looks like it is playing.
        Drawable stoppedLook = ((CheckBox) tile(home, 0)).getButtonDrawable().getCurrent();
        tile(home, 0).performClick();
        assertTrue(HomeFragment.ambientAdapter.media0.isPlaying());
        assertNotSame(stoppedLook, ((CheckBox) tile(home, 0)).getButtonDrawable().getCurrent());
        // Starting the first loop starts NewAppService with type "1".
        assertEquals("1", lastService(true).getStringExtra("type"));
        Dialog more = openMore(home);
        // Item 7 of the dialog's full list has its own checkbox, separate from the home tiles.
        CheckBox rain = (CheckBox) itemView(more.findViewById(R.id.home_ambient_recyclerview), 7).findViewById(R.id.checkbox);
        rain.performClick();
        assertTrue(HomeFragment.ambientAdapter.media7.isPlaying());

        // Stopping the last loop removes the notification.
        tile(home, 0).performClick();
        assertNull(lastService(false));
        // With the last loop stopped, both players are idle and a stop of NewAppService is
        // recorded.
        rain.performClick();
        assertFalse(HomeFragment.ambientAdapter.media0.isPlaying() || HomeFragment.ambientAdapter.media7.isPlaying());
        assertNotNull(lastService(false));
    }

    @Test
    public void ambientSleepTimerStopsTheLoops() {
        View home = homeView(launch());
        tile(home, 1).performClick();
        Dialog more = openMore(home);
        // The timer dialog replaces the "more" dialog as the latest one, so the minutes field is
        // read from it.
        more.findViewById(R.id.timer_image).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        ((TextView) timer.findViewById(R.id.edittextminutes)).setText("1");
        timer.findViewById(R.id.setTimer_cardView).performClick();
        assertFalse(timer.isShowing());

        // Half the minute later the display shows 00:00:31 and the loop still plays. The next 35
        // seconds pass the one-minute mark, so the loop stops and its tile is unchecked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00:00:31", text(more.getWindow().getDecorView(), R.id.timer_time));
        assertTrue(HomeFragment.ambientAdapter.media1.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertFalse(HomeFragment.ambientAdapter.media1.isPlaying());
        assertFalse(((CheckBox) tile(home, 1)).isChecked());
    }

    @Test
    public void ambientVolumeDialogSetsALoopsVolumeAndClearsAll() {
        View home = homeView(launch());
        tile(home, 2).performClick();
        openMore(home).findViewById(R.id.volume_image).performClick();
        // Runs the main looper so the volume dialog is shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog volume = ShadowDialog.getLatestDialog();
        RecyclerView sounds = volume.findViewById(R.id.volume_ambient_recyclerview);
        // Only the one playing loop (tile 2) is listed for volume.
        assertEquals(1, sounds.getAdapter().getItemCount());
        ((SeekBar) itemView(sounds, 0).findViewById(R.id.ambient_volume)).setProgress(90);
        assertEquals(90, HomeFragment.ambientAdapter.getItemAtPosition(2).getProgress());
        assertEquals(0.5f, HomeFragment.ambientAdapter.getItemAtPosition(2).getSoundVolume(), 0.001f);

        // Clear all stops the loop and unchecks its home tile as well.
        volume.findViewById(R.id.clear_all_button).performClick();
        assertFalse(HomeFragment.ambientAdapter.media2.isPlaying());
        assertFalse(((CheckBox) tile(home, 2)).isChecked());
    }

    @Test
    public void breathworkCardPlaysItsTechnique() {
        View home = homeView(launch());
        // Card 1 opens breathwork with the 4-7-8 technique chosen. Its own button is disabled
        // because it is already selected.
        clickItem(home, R.id.breathwork_recycler, 1);
        Activity breathwork = StartApp.next(activityOf(home));
        assertTrue(breathwork instanceof BreathworkHomeItem);
        assertTrue(BreathworkFragment.isFourSevenEight);
        assertFalse(breathwork.findViewById(R.id.four_seven_eight_button).isEnabled());
        // Tapping the circle starts the breathing and starts NewAppService with type "2".
        BreathworkFragment.breathworkCircle.performClick();
        assertTrue(BreathworkFragment.isBreathWorkPlaying);
        assertEquals("2", lastService(true).getStringExtra("type"));
    }

    @Test
    public void favouritesFilterByChipAndOpenABeat() {
        // Two favourites, one in Sleep and one in Study, are stored before launch.
        insertFavourites();
        View favs = favouritesView(launch());
        until(() -> list(favs, R.id.room_recycler_view).getAdapter().getItemCount() == 2);
        // Chip 2 filters the list to Study, and chip 0 shows everything again.
        clickItem(favs, R.id.chips_recycler, 2);
        List<String> study = texts(list(favs, R.id.room_recycler_view));
        assertTrue(study.contains("Focus") && !study.contains("Deep Sleep"));
        clickItem(favs, R.id.chips_recycler, 0);
        assertEquals(2, list(favs, R.id.room_recycler_view).getAdapter().getItemCount());

        clickItem(favs, R.id.chips_recycler, 2);
        // With the Study filter on, item 0 is Focus, whose carrier of 350 goes to the player.
        clickItem(favs, R.id.room_recycler_view, 0);
        Activity player = StartApp.next(activityOf(favs));
        assertTrue(player instanceof LastPage);
        assertEquals(350f, player.getIntent().getFloatExtra(FavoriteFragment.CARRIER, 0), 0f);
        // Opening a favourite also records it in recent activity.
        until(() -> size(recents) == 1 && recents.getValue().get(0).getTitle().equals("Focus"));
    }

    @Test
    public void favouritesRemovedOneOrAllComeBackWithUndo() {
        insertFavourites();
        View favs = favouritesView(launch());
        RecyclerView list = list(favs, R.id.room_recycler_view);
        until(() -> list.getAdapter().getItemCount() == 2);
        // The heart icon removes item 0 from the store, and the snackbar's undo puts it back.
        itemView(list, 0).findViewById(R.id.heart_icon_to_delete).performClick();
        until(() -> size(favourites) == 1);
        snackbarAction(favs).performClick();
        until(() -> size(favourites) == 2 && list.getAdapter().getItemCount() == 2);

        ((Toolbar) favs.findViewById(R.id.fav_toolbar)).getMenu().performIdentifierAction(R.id.remove_all_favorites, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_button).performClick();
        until(() -> size(favourites) == 0);
        assertEquals(View.VISIBLE, favs.findViewById(R.id.empty_favourite).getVisibility());
        snackbarAction(favs).performClick();
        until(() -> size(favourites) == 2 && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void whatsNewShowsOnceAndClosesOnItsLastPage() {
        // The what's-new dialog is added under this tag when the app starts.
        DialogFragment whatsNew = (DialogFragment) launch().getSupportFragmentManager().findFragmentByTag("addons_fragment");
        assertNotNull(whatsNew);
        TextView next = whatsNew.getDialog().findViewById(R.id.next_button);
        // The button reads Next on each of the first four pages and Close on the last one.
        for (int page = 0; page < 4; page++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
        }
        assertEquals("Close", next.getText().toString());
        next.performClick();
        // Runs the main looper so the dismissal is committed before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(whatsNew.isAdded());
        // A second launch must not show the dialog again.
        assertNull(launch().getSupportFragmentManager().findFragmentByTag("addons_fragment"));
    }

    // ---- helpers ----

    private static class OpenedActivities implements Application.ActivityLifecycleCallbacks {
        /**
         * The same list as the test's opened field, shared so that activities created in any way
         * are seen.
         */
        private final List<Activity> opened;

        OpenedActivities(List<Activity> opened) {
            this.opened = opened;
        }

        /**
         * Only creation is recorded. Every other callback is left empty.
         */
        @Override
        public void onActivityCreated(Activity activity, android.os.Bundle state) {
            opened.add(activity);
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    private MainActivity launch() {
        // Opens the app through StartApp and returns its MainActivity.
        MainActivity main = (MainActivity) StartApp.launch(app);
        // Robolectric's MediaPlayer does not start a chained next player, so loops are an hour
        // long here to keep playing while a test runs.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        return main;
    }

    private void insertFavourites() {
        // Waits for both rows through the observed favourites, so the favourites screen finds them
        // when it first queries.
        BeatViewModel model = new BeatViewModel(app);
        model.insert(new Beat("Deep Sleep", "3Hz", 8, "Sleep", 264f, 3f, false));
        model.insert(new Beat("Focus", "14Hz", 12, "Study", 350f, 14f, false));
        until(() -> size(favourites) == 2);
    }

    /** The last start (or stop) of the notification service NewAppService, or null. */
    private Intent lastService(boolean started) {
        Intent last = null;
        // Each getNext call removes the intent it returns, so every call drains the queue. Later
        // calls only see intents recorded after it, and only the last NewAppService intent is
        // kept.
        for (Intent intent; (intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(NewAppService.class.getName())) {
                last = intent;
            }
        }
        return last;
    }

    private static View homeView(MainActivity main) {
        // Finds the home fragment in MainActivity's fragment manager and returns its view.
        return fragment(main, HomeFragment.class).getView();
    }

    private static View favouritesView(MainActivity main) {
        // Clicks the bottom navigation item, then runs the looper so the fragment switch is
        // committed before the fragment is looked up.
        main.findViewById(R.id.nav_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, FavoriteFragment.class).getView();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first fragment of the given type and fails the test if there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    private static SecondPageActivity openCategory(View home, int card) {
        // Card positions follow the home category list. The click starts the category page, which
        // StartApp.next returns.
        clickItem(home, R.id.recyclerView, card);
        return (SecondPageActivity) StartApp.next(activityOf(home));
    }

    private static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static Activity activityOf(View view) {
        android.content.Context context = view.getContext();
        // A view's context can be a wrapper around the activity, so base contexts are unwrapped
        // until an Activity is found.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** The checkbox of a home ambient tile; a click plays or stops its loop. */
    private static View tile(View home, int position) {
        // Positions follow the home ambient list; position 7 is the "more" tile rather than a
        // loop.
        return itemView(list(home, R.id.ambient_recyclerview), position).findViewById(R.id.checkbox);
    }

    /** Opens the "more" tile's dialog of all ambient loops. */
    private static Dialog openMore(View home) {
        // Clicking the whole item at 7, not a checkbox, opens the dialog.
        itemView(list(home, R.id.ambient_recyclerview), 7).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        return more;
    }

    private static List<String> recentTitles(View home) {
        // Reads the adapter rather than the item views, so cards outside the visible area are
        // counted as well.
        RecentActivityAdapter adapter = (RecentActivityAdapter) list(home, R.id.recent_activity_recyclerview).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getBeatAt(i).getTitle());
        }
        return titles;
    }

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static void clickItem(View root, int listId, int position) {
        itemView(list(root, listId), position).performClick();
        // Runs the work the click posted, such as starting an activity or showing a dialog, before
        // the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the item, lays it out and returns the item's view. */
    private static View itemView(RecyclerView list, int position) {
        // The explicit measure and layout at the list's current size bind the holder at the new
        // position now. Without them, findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    private static View snackbarAction(View view) {
        // Runs the looper first so the snackbar is shown. Its action is then found by the material
        // id on the activity's decor view.
        shadowOf(Looper.getMainLooper()).idle();
        View action = page(activityOf(view)).findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull("no snackbar", action);
        return action;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        // Collects depth-first the text of the view and of every TextView beneath it.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static String today() {
        // The full weekday name, full month name and day of month without a leading zero, in the
        // default locale.
        return new SimpleDateFormat("EEEE, MMMM d").format(new Date());
    }

    private static String greeting() {
        // Hours 0–11 give morning, 12–15 afternoon, 16–20 evening and 21–23 night. For example,
        // hour 15 gives Good Afternoon.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < 12 ? "Good Morning" : hour < 16 ? "Good Afternoon" : hour < 21 ? "Good Evening" : "Good Night";
    }

    private static int size(LiveData<? extends List<?>> live) {
        // Returns -1 before any value has arrived, so "not loaded yet" is never mistaken for an
        // empty list.
        return live.getValue() == null ? -1 : live.getValue().size();
    }
}
