/*
 * Tests the player page under Robolectric at a fixed screen size, opening it the way a user would
 * from the home lists, a favourite or a saved session. Checks go against the static engines and
 * dialogs on BeatFragment and against view text. setUp pauses the Choreographer, so looper time
 * moves only when a test calls frame or idleFor. It also clears static breathwork state and
 * empties both databases, waiting until their LiveData reports empty. Work on real threads, such
 * as Room and java.util.Timer, is awaited with waitFor and poll under a wall-clock deadline.
 * openPlayer builds LastPage through a controller kept in player, so tearDown can close it before
 * releasing the engines.
 */
package com.example.rbxproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.LastPageFragments.AmbientFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.LastPageFragments.InfoFragment;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The player page (LastPage with its Beat, Ambient, Breathwork and Info tabs), reached as a user
 * reaches it: main window → category → beat, a favourite, or a custom session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTest {

    /**
     * The application. setUp sets it, and the view models and UserDefaultsController use it as
     * their context.
     */
    private Application app;
    /**
     * Set by openPlayer and null until then, so tearDown only closes a player that was built.
     */
    private ActivityController<LastPage> player;

    @Before
    public void setUp() throws Exception {
        // Frames run only when a test moves the clock, so a running animation cannot move time on
        // by itself (the sleep timer and session timers run on that clock).
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // A last start time of 0 makes StartApp.launch open the main window instead of onboarding.
        UserDefaultsController.saveLastTimeStarted(app, 0);
        // As in a new process, no breathwork has started (earlier tests may have left its timer).
        BreathworkFragment.breathWorkTimer = null;
        // The databases are static singletons that outlive a test.
        BeatViewModel favourites = new BeatViewModel(app);
        SessionCustomViewModel sessions = new SessionCustomViewModel(app);
        // The deletes complete asynchronously, so each list is observed until it reports empty
        // before any test inserts or reads.
        favourites.deleteAllBeats();
        sessions.deleteAllBeats();
        await(favourites.getAllBeats(), List::isEmpty);
        await(sessions.getAllSessions(), List::isEmpty);
    }

    /** The player closes as on Android, which ends its sounds and its database observers. */
    @After
    public void tearDown() {
        if (player != null) {
            // The lifecycle runs in Android's order, pause then stop then destroy, so the page's
            // own cleanup runs.
            player.pause().stop().destroy();
        }
        // The engines and the breathwork timer are static and survive the activity. Releasing or
        // cancelling them keeps sound and timer threads from running into the next test.
        if (BeatFragment.wave != null) BeatFragment.wave.release();
        if (BeatFragment.isochronic != null) BeatFragment.isochronic.release();
        if (BreathworkFragment.breathWorkTimer != null) BreathworkFragment.breathWorkTimer.cancel();
    }

    // ---- helpers ----

    /** Runs the main looper through one frame, so views are laid out. */
    private static void frame() {
        // Advances looper time by one frame delay. That runs due messages and, with the
        // Choreographer paused, one frame of callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Moves the clock on frame by frame, as on a device, running what falls due. */
    private static void idleFor(long ms) {
        // Steps one frame at a time, not one jump, so each per-frame callback and each tick due
        // along the way runs in order. The clock may end up to one frame past end.
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) frame();
    }

    /**
     * Waits for the app's own threads: Room, and the java.util.Timers of breathwork and the
     * fade-out, which run in real time. A frame runs each turn, so what they post runs too.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // A frame runs before every check, so callbacks a background thread posted to the main
        // looper get their turn.
        poll(what, () -> {
            frame();
            return done.getAsBoolean();
        });
    }

    private static void poll(String what, BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline of 10 s, because the awaited threads run in real time. The 5 ms
        // sleep lets them progress, and the AssertionError names what never happened.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting for " + what);
            Thread.sleep(5);
        }
    }

    /** Observes live until its list satisfies done, as DataTest does. */
    private static <T> List<T> await(LiveData<List<T>> live, Predicate<List<T>> done) throws InterruptedException {
        // Holds the list most recently emitted. It stays null until the first emission, so an
        // empty list is not mistaken for no answer yet.
        AtomicReference<List<T>> latest = new AtomicReference<>();
        Observer<List<T>> observer = latest::set;
        // observeForever needs no lifecycle owner. The observer is removed in finally, even on a
        // timeout, so it does not outlive the call.
        live.observeForever(observer);
        try {
            waitFor("list", () -> latest.get() != null && done.test(latest.get()));
            return latest.get();
        } finally {
            live.removeObserver(observer);
        }
    }

    /** Lays a list out tall enough that every row is bound. */
    private static RecyclerView layout(RecyclerView list) {
        // Exact specs of 1080 by 6000 px, so the size does not depend on any parent. RecyclerView
        // binds only rows that fit, and findViewHolderForAdapterPosition returns null for a row
        // that is not bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static View item(RecyclerView list, int position) {
        // Lays the list out again on every call, so rows added or removed since the last layout
        // are bound before lookup.
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(RecyclerView list, int position, int id) {
        return item(list, position).findViewById(id);
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails here. The frame then runs what the click posted.
        assertTrue(view.performClick());
        frame();
    }

    private static Activity mainWindow() {
        Activity main = StartApp.launch(RuntimeEnvironment.getApplication());
        frame();
        return main;
    }

    /** Home → Sleep card → its first beat ("Sleep": carrier 211 Hz, beat 1 Hz) → the player. */
    private LastPage openSleepBeat() {
        Activity main = mainWindow();
        // Position 0 of the home list is the Sleep category, whose position 0 is the Sleep beat.
        click(item(main.findViewById(R.id.recyclerView), 0));
        Activity category = StartApp.next(main);
        frame();
        click(item(category.findViewById(R.id.second_page_recycler_view), 0));
        return openPlayer(category);
    }

    /** Saves a two-beat session, then taps it on the Custom tab's Sessions list. */
    private LastPage openSession() throws Exception {
        // Each beat is 2 s, giving the session's "00:00:04" length. Calm plays at carrier 200 with
        // beat 10, and Focus at 300 with 14.
        SessionCustomBeat calm = new SessionCustomBeat("Calm", 200f, 10f);
        calm.setFullTimeSeconds(2);
        SessionCustomBeat focus = new SessionCustomBeat("Focus", 300f, 14f);
        focus.setFullTimeSeconds(2);
        SessionCustomViewModel sessions = new SessionCustomViewModel(app);
        sessions.insert(new SessionCustom("Evening", new ArrayList<>(Arrays.asList(calm, focus)), "00:00:04"));
        // The insert is asynchronous, so the list is awaited until the row exists before the main
        // window reads it.
        await(sessions.getAllSessions(), list -> list.size() == 1);
        Activity main = mainWindow();
        click(item(main.findViewById(R.id.session_recycler), 0));
        LastPage page = openPlayer(main);
        // The session's timers start once the player has read it from the database.
        waitFor("the session's first beat", () -> BeatFragment.wave != null);
        return page;
    }

    /** Opens the player that the given screen started, keeping its controller to close it. */
    private LastPage openPlayer(Activity from) {
        // getNextStartedActivity removes the intent from the queue. The test builds LastPage
        // itself with it, which keeps the controller for tearDown.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LastPage.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity from creation through resume to visible.
        player = Robolectric.buildActivity(LastPage.class, intent).setup();
        frame();
        return player.get();
    }

    private static View page(LastPage player, Class<? extends Fragment> type) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment of that type.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** What an engine was built with or plays at; the engines show it nowhere else. */
    private static float engine(Object engine, String field) {
        // The field must hold a float, since the value is unboxed from what ReflectionHelpers
        // returns.
        return ReflectionHelpers.getField(engine, field);
    }

    // ---- jobs ----

    @Test
    public void aChosenBeatPlaysWithItsCarrierAndBeat() {
        View beat = page(openSleepBeat(), BeatFragment.class);
        assertEquals("Sleep", text(beat, R.id.title_text));
        assertEquals("1Hz", text(beat, R.id.beat_title));
        assertTrue(BeatFragment.wave.getIsPlaying());
        // The left ear plays the carrier and the right the carrier plus the beat: 211 + 1 = 212.
        assertEquals(211f, engine(BeatFragment.wave, "leftFreq"), 0f);
        assertEquals(212f, engine(BeatFragment.wave, "rightFreq"), 0f);
        // Binaural is the default mode, so the isochronic engine exists but is silent.
        assertFalse(BeatFragment.isochronic.getIsPlaying());
    }

    @Test
    public void playButtonPausesAndResumes() {
        View play = page(openSleepBeat(), BeatFragment.class).findViewById(R.id.play_button);
        click(play);
        assertFalse(BeatFragment.wave.getIsPlaying());
        click(play);
        assertTrue(BeatFragment.wave.getIsPlaying());
    }

    @Test
    public void isochronicIsLockedForAFreeUserAndUpgradeOpensPremium() {
        LastPage player = openSleepBeat();
        click(page(player, BeatFragment.class).findViewById(R.id.isochronic_button));
        // For a free user the isochronic button only opens a locked dialog and leaves the binaural
        // tone playing.
        Dialog locked = ShadowDialog.getLatestDialog();
        assertTrue(locked.isShowing());
        assertFalse(BeatFragment.isochronic.getIsPlaying());
        assertTrue(BeatFragment.wave.getIsPlaying());

        // keep_button leads to premium, tagged with "Beat Page" as the screen it came from.
        click(locked.findViewById(R.id.keep_button));
        Intent premium = shadowOf(player).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("Beat Page", premium.getStringExtra("view"));
    }

    @Test
    public void sleepTimerCountsDownThenFadesTheBeatOut() throws Exception {
        View beat = page(openSleepBeat(), BeatFragment.class);
        click(beat.findViewById(R.id.timer_image));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.edittextseconds)).setText("3");
        // With 3 entered, the dialog closes and the countdown shows "00:00:03", one second lower
        // after each 1000 ms of looper time.
        click(picker.findViewById(R.id.setTimer_cardView));
        assertFalse(picker.isShowing());
        assertEquals("00:00:03", text(beat, R.id.timer_text));
        idleFor(1000);
        assertEquals("00:00:02", text(beat, R.id.timer_text));

        // 3000 ms more take the countdown past zero, which starts the fade-out.
        idleFor(3000);
        // The fade runs on its own timer thread, in about 3 s; the main looper stands still
        // meanwhile, as the screen is reset 3 s after the countdown ends.
        poll("the fade-out", () -> !BeatFragment.wave.getIsPlaying());
        assertTrue(engine(BeatFragment.wave, "leftVolume") < 0.27f / 10);
        // The screen is reset 3 s after the countdown ends, which this further 3000 ms reaches.
        idleFor(3000);
        assertEquals("Finished", text(beat, R.id.timer_text));
        // The fade stopped the tone before the cleanup ran; the button still ends on "play".
        ImageView play = beat.findViewById(R.id.play_button);
        // getCreatedFromResId tells which drawable resource the button was last given.
        assertEquals(R.drawable.ic_play_2021, shadowOf(play.getDrawable()).getCreatedFromResId());
        click(play);
        assertTrue(BeatFragment.wave.getIsPlaying());
    }

    @Test
    public void volumeMixerSetsTheBeatVolume() {
        View beat = page(openSleepBeat(), BeatFragment.class);
        click(beat.findViewById(R.id.show_all_volume));
        Dialog mixer = ShadowDialog.getLatestDialog();
        assertTrue(mixer.isShowing());
        assertEquals("Sleep", text(mixer, R.id.volume_beat_name));
        ((SeekBar) mixer.findViewById(R.id.volume_beat_seekbar)).setProgress(90);
        assertEquals(0.5f, engine(BeatFragment.wave, "leftVolume"), 1e-6f);
        assertEquals(0.5f, engine(BeatFragment.wave, "rightVolume"), 1e-6f);
        assertEquals(90, ((SeekBar) beat.findViewById(R.id.beat_volume)).getProgress());
    }

    @Test
    public void twoAmbientLoopsPlayTogetherWithTheBeat() {
        LastPage player = openSleepBeat();
        click(player.findViewById(R.id.ambient_button));
        RecyclerView loops = page(player, AmbientFragment.class).findViewById(R.id.ambient_recyclerview);
        // Both checkboxes are tapped before the frame, so the two loops start in the same turn.
        row(loops, 0, R.id.checkbox).performClick();
        row(loops, 1, R.id.checkbox).performClick();
        frame();
        // media0 and media1 are the players for loop rows 0 and 1.
        assertTrue(BeatFragment.ambientAdapter.media0.isPlaying());
        assertTrue(BeatFragment.ambientAdapter.media1.isPlaying());
        assertTrue(AmbientFragment.isAmbientPlayingSounds);
        assertTrue(BeatFragment.wave.getIsPlaying());
    }

    @Test
    public void eachBreathworkTechniqueStartsAndCounts() throws Exception {
        LastPage player = openSleepBeat();
        click(player.findViewById(R.id.breathwork_button));
        View breath = page(player, BreathworkFragment.class);
        TextView circle = breath.findViewById(R.id.breath_hold_text);
        // Each technique is tried in turn on the same page, so every one must reset the circle to
        // "Start".
        for (int technique : new int[]{R.id.box_button, R.id.four_seven_eight_button, R.id.three_nine_button, R.id.anchor_button}) {
            click(breath.findViewById(technique));
            // The circle shrinks back in 500 ms from the frame after the tap.
            idleFor(1000);
            assertEquals("Start", circle.getText().toString());
            click(breath.findViewById(R.id.breathwork_circle));
            // Inhale and the count are driven by the breathwork timer thread, so they are polled
            // rather than reached by moving looper time.
            waitFor("inhale", () -> circle.getText().toString().equals("Inhale"));
            assertTrue(BreathworkFragment.mediaPlayerIn.isPlaying());
            waitFor("the count", () -> circle.getText().toString().equals("2"));
        }
    }

    @Test
    public void infoTabDescribesTheBeatAndShares() {
        LastPage player = openSleepBeat();
        click(player.findViewById(R.id.info_button));
        View info = page(player, InfoFragment.class);
        // The Info tab shows the beat's description string, here R.string.sleep.
        assertEquals(app.getString(R.string.sleep), text(info, R.id.beat_description_text));
        click(info.findViewById(R.id.share_button2));
        // The share button starts a chooser, and the share intent itself travels as the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
    }

    @Test
    public void aPagesBackgroundFadeEndsOnTheNewPageAndStaysThereOnRedraw() {
        // The page's background fades from the old page's gradient to the new one in 500 ms.
        List<String> drawn = new ArrayList<>();
        // TransitionDrawable has no import, so it is the class in this test's own package, not
        // android.graphics.drawable's.
        TransitionDrawable fade = new TransitionDrawable(layer("old page", drawn), layer("new page", drawn));
        fade.startTransition(500);
        // The first draw starts the fade's clock, and the 600 ms idle then runs past the 500 ms
        // fade.
        fade.draw(new Canvas());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Every later redraw must still paint the new page last, on top, and not restart the fade
        // from the old page.
        for (int redraw = 0; redraw < 3; redraw++) {
            drawn.clear();
            fade.draw(new Canvas());
            assertEquals("new page", drawn.get(drawn.size() - 1));
        }
    }

    /** A layer that notes its name when it is drawn. */
    private static Drawable layer(String name, List<String> drawn) {
        // Overrides draw so the layer only records its name and paints nothing.
        return new ColorDrawable() {
            @Override
            public void draw(Canvas canvas) {
                drawn.add(name);
            }
        };
    }

    @Test
    public void starSavesTheBeatIntoFavourites() throws Exception {
        View beat = page(openSleepBeat(), BeatFragment.class);
        click(beat.findViewById(R.id.empty_favourite));
        // The star's insert runs on Room's thread, so the list is awaited until it holds one row.
        Beat saved = await(new BeatViewModel(app).getAllBeats(), list -> list.size() == 1).get(0);
        assertEquals("Sleep", saved.getTitle());
        assertEquals("1Hz", saved.getDescription());
        assertEquals(1, saved.getIdentity());
        assertEquals("Sleep", saved.getCategory());
        assertEquals(211f, saved.getCarrier(), 0f);
        assertEquals(1f, saved.getBeat(), 0f);
        assertEquals(View.VISIBLE, beat.findViewById(R.id.filled_favourite).getVisibility());
    }

    @Test
    public void customSessionPlaysThroughItsPlaylist() throws Exception {
        View beat = page(openSession(), BeatFragment.class);
        assertEquals("Evening", text(beat, R.id.session_title));
        assertEquals("Calm", text(beat, R.id.title_text));
        // Session beats come from a float field, so the label reads "10.0Hz" where a built-in beat
        // reads "1Hz".
        assertEquals("10.0Hz", text(beat, R.id.beat_title));
        assertTrue(BeatFragment.wave.getIsPlaying());
        assertEquals(200f, engine(BeatFragment.wave, "leftFreq"), 0f);

        click(beat.findViewById(R.id.play_list_icon));
        // bottomSheetDialog is static on BeatFragment, so the playlist is reached without
        // searching dialogs.
        Dialog playlist = BeatFragment.bottomSheetDialog;
        assertTrue(playlist.isShowing());
        RecyclerView rows = playlist.findViewById(R.id.playlist_recyclerview);
        assertEquals("Calm", text(item(rows, 0), R.id.beat_name));
        assertEquals("Focus", text(item(rows, 1), R.id.beat_name));
        assertEquals("Evening", text(playlist, R.id.playlist_name));
        assertEquals("Calm", text(playlist, R.id.playlist_beat_name));

        // 3100 ms of looper time move the session on to Focus. The engine, the beat label and the
        // playlist header all follow.
        idleFor(3100);
        assertEquals(300f, engine(BeatFragment.wave, "leftFreq"), 0f);
        assertTrue(BeatFragment.wave.getIsPlaying());
        assertEquals("14.0Hz", text(beat, R.id.beat_title));
        assertEquals("Focus", text(playlist, R.id.playlist_beat_name));

        // Another 3100 ms end the session: the tone stops, the title reads "Finished" and the
        // restart button shows.
        idleFor(3100);
        assertFalse(BeatFragment.wave.getIsPlaying());
        assertEquals("Finished", text(beat, R.id.title_text));
        assertEquals(View.VISIBLE, beat.findViewById(R.id.restart_session_main).getVisibility());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aFavouriteOpensThePlayerWithThePlainKeysAndItsStarRemovesIt() throws Exception {
        BeatViewModel favourites = new BeatViewModel(app);
        // The arguments are title, description, identity, category, carrier and beat, with the
        // same values the star stores for the Sleep beat.
        favourites.insert(new Beat("Sleep", "1Hz", 1, "Sleep", 211f, 1f, false));
        await(favourites.getAllBeats(), list -> list.size() == 1);
        Activity main = mainWindow();
        click(item(main.findViewById(R.id.room_recycler_view), 0));
        LastPage player = openPlayer(main);
        // A favourite opens the player with the plain keys, such as "TITLE".
        assertEquals("Sleep", player.getIntent().getStringExtra("TITLE"));

        View beat = page(player, BeatFragment.class);
        assertTrue(BeatFragment.wave.getIsPlaying());
        assertEquals(211f, engine(BeatFragment.wave, "leftFreq"), 0f);
        assertEquals(212f, engine(BeatFragment.wave, "rightFreq"), 0f);
        assertEquals("Sleep", text(beat, R.id.title_text));
        // An existing favourite opens with its filled star shown.
        assertEquals(View.VISIBLE, beat.findViewById(R.id.filled_favourite).getVisibility());

        // Tapping the star again deletes the row, and the filled star becomes INVISIBLE once the
        // delete is seen.
        click(beat.findViewById(R.id.empty_favourite));
        await(favourites.getAllBeats(), List::isEmpty);
        assertEquals(View.INVISIBLE, beat.findViewById(R.id.filled_favourite).getVisibility());
    }

    @Test
    public void watchingTheAdUnlocksIsochronicAndTheSwitchMovesTheSound() {
        View beat = page(openSleepBeat(), BeatFragment.class);
        click(beat.findViewById(R.id.isochronic_button));
        // No ad is ever served here; a failed load unlocks the tones all the same.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.remove_button));
        // The unlock is stored through UserDefaultsController. Playback moves from the wave to the
        // isochronic engine with the same carrier 211 and beat 1.
        assertTrue(UserDefaultsController.getDidUnlockItem(app));
        assertTrue(BeatFragment.isochronic.getIsPlaying());
        assertFalse(BeatFragment.wave.getIsPlaying());
        assertEquals(211f, engine(BeatFragment.isochronic, "carrier"), 0f);
        assertEquals(1f, engine(BeatFragment.isochronic, "beat"), 0f);

        View play = beat.findViewById(R.id.play_button);
        click(play);
        assertFalse(BeatFragment.isochronic.getIsPlaying());
        click(play);
        assertTrue(BeatFragment.isochronic.getIsPlaying());

        // binaural_button moves the sound back to the wave and silences the isochronic engine.
        click(beat.findViewById(R.id.binaural_button));
        assertTrue(BeatFragment.wave.getIsPlaying());
        assertFalse(BeatFragment.isochronic.getIsPlaying());
    }

    @Test
    public void sleepTimerRefusesZeroAndHoldsWhilePaused() {
        View beat = page(openSleepBeat(), BeatFragment.class);
        click(beat.findViewById(R.id.timer_image));
        Dialog picker = ShadowDialog.getLatestDialog();
        // With the seconds field empty, the picker stays open and no countdown appears.
        click(picker.findViewById(R.id.setTimer_cardView));
        assertTrue(picker.isShowing());
        assertEquals(View.INVISIBLE, beat.findViewById(R.id.timer_text).getVisibility());

        ((EditText) picker.findViewById(R.id.edittextseconds)).setText("5");
        click(picker.findViewById(R.id.setTimer_cardView));
        // 5 s set, then 2000 ms elapsed, leaves "00:00:03".
        idleFor(2000);
        assertEquals("00:00:03", text(beat, R.id.timer_text));
        View play = beat.findViewById(R.id.play_button);
        // Pausing holds the countdown: 10 s later it still reads "00:00:03". It resumes from
        // there, and 1000 ms after play it reads "00:00:02".
        click(play);
        idleFor(10000);
        assertEquals("00:00:03", text(beat, R.id.timer_text));
        assertFalse(BeatFragment.wave.getIsPlaying());
        click(play);
        assertTrue(BeatFragment.wave.getIsPlaying());
        idleFor(1000);
        assertEquals("00:00:02", text(beat, R.id.timer_text));
    }

    @Test
    public void theMixerListsThePlayingLoopsAndSetsOrRemovesEach() {
        LastPage player = openSleepBeat();
        click(player.findViewById(R.id.ambient_button));
        RecyclerView loops = page(player, AmbientFragment.class).findViewById(R.id.ambient_recyclerview);
        row(loops, 0, R.id.checkbox).performClick();
        // Loops 0 and 2 are chosen. wave_button returns to the beat page, whose mixer lists just
        // the playing loops, in row order.
        row(loops, 2, R.id.checkbox).performClick();
        click(player.findViewById(R.id.wave_button));
        click(page(player, BeatFragment.class).findViewById(R.id.show_all_volume));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.volume_ambient_recyclerview);
        assertEquals(2, layout(rows).getAdapter().getItemCount());

        ((SeekBar) row(rows, 1, R.id.ambient_volume)).setProgress(90);
        assertEquals(0.5f, BeatFragment.ambientAdapter.getItemAtPosition(2).getSoundVolume(), 1e-6f);

        // Removing mixer row 0 stops loop 0 only, and the mixer list shrinks to one row.
        click(row(rows, 0, R.id.remove_ambient_sound));
        assertFalse(BeatFragment.ambientAdapter.media0.isPlaying());
        assertTrue(BeatFragment.ambientAdapter.media2.isPlaying());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aFinishedSessionReplaysFromItsFirstBeat() throws Exception {
        View beat = page(openSession(), BeatFragment.class);
        // 6200 ms cover both 3100 ms steps, so the session has finished.
        idleFor(6200);
        assertEquals(View.VISIBLE, beat.findViewById(R.id.restart_session_main).getVisibility());

        click(beat.findViewById(R.id.restart_session_main));
        // The replay starts its first beat off the main thread, so it is polled until a wave
        // exists and plays.
        waitFor("the replay", () -> BeatFragment.wave != null && BeatFragment.wave.getIsPlaying());
        assertEquals(200f, engine(BeatFragment.wave, "leftFreq"), 0f);
        assertEquals("Calm", text(beat, R.id.title_text));
        assertEquals(View.VISIBLE, beat.findViewById(R.id.play_button).getVisibility());
        // The replay follows the same timing as the first pass, reaching Focus after 3100 ms.
        idleFor(3100);
        assertEquals(300f, engine(BeatFragment.wave, "leftFreq"), 0f);
    }
}
