/*
 * Drives the real app under Robolectric from its launcher screen to a playing beat, ambient loop,
 * breathwork exercise or custom session, then inspects the foreground notification that
 * NewAppService posts. notification() builds a fresh service from the last start intent the app
 * sent, so every call reflects the state after the previous button press; press() sends a button's
 * PendingIntent and idles the main looper to deliver it. Playback state lives in static fields of
 * BeatFragment, BreathworkFragment and HomeFragment, which the tests read directly and tearDown
 * resets. Analytics checks read the events the analytics library queued in its SQLite database.
 */
package com.example.rbxproject;

import static com.example.rbxproject.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.Helper.ClosingService;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.Reciever.NewAppService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Background playback: NewAppService's notification for a beat, ambient loops and breathwork,
 * its play/pause button (PlayPauseReciever), its Stop button (NotificationReciever) and its tap
 * target, and ClosingService's analytics on task removal. Services run with the intents the app
 * started them with; notification buttons are pressed by sending their PendingIntents.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The Robolectric application that every helper shares; started and stopped services and
     * activities are queued on its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** A session's player, closed at the end as on Android, so that its session observer leaves with it. */
    private Activity player;

    /**
     * The static players and timers of BeatFragment and BreathworkFragment outlive a test, so each
     * one that exists is stopped here and the next test starts with nothing playing.
     */
    @After
    public void tearDown() {
        if (player != null) {
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(player);
        }
        if (BeatFragment.wave != null) {
            BeatFragment.wave.stop();
        }
        if (BeatFragment.isochronic != null) {
            BeatFragment.isochronic.stop();
        }
        if (BreathworkFragment.breathWorkTimer != null) {
            BreathworkFragment.breathWorkTimer.cancel();
        }
        BeatFragment.finishAllSounds();
        // As in a new process: no player page has been opened yet.
        BeatFragment.activity = null;
    }

    /** Opens the main window as a returning user. */
    private MainActivity openMainWindow() {
        // The cast below fails with ClassCastException if launch returns any screen other than
        // MainActivity.
        UserDefaultsController.saveLastTimeStarted(app, 0);
        return (MainActivity) StartApp.launch(app);
    }

    /**
     * Idling before the click lets the list bind its rows, since findViewHolderForAdapterPosition
     * gives null for a row that is not laid out; idling after runs the click's posted work, such
     * as starting the next activity.
     */
    private static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main window → Sleep → its first beat → the player, which plays it. */
    private LastPage playBeat() {
        MainActivity main = openMainWindow();
        click(main.findViewById(R.id.recyclerView), 0);
        Activity category = StartApp.next(main);
        click(category.findViewById(R.id.second_page_recycler_view), 0);
        return (LastPage) StartApp.next(category);
    }

    /** The intent of the last start of NewAppService, as the app sent it. */
    private Intent lastServiceStart() {
        // Draining the whole queue finds the newest NewAppService start and also empties the
        // queue, so a later call sees only starts made after this one; starts of other services,
        // such as ClosingService, are passed over.
        Intent last = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (NewAppService.class.getName().equals(started.getComponent().getClassName())) {
                last = started;
            }
        }
        assertNotNull("NewAppService was not started", last);
        return last;
    }

    /** The last service stop since the last call. */
    private Intent lastServiceStop() {
        // Drains every queued stop, whatever the service, and keeps the last one; callers compare
        // its class name themselves.
        Intent last = null;
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            last = stopped;
        }
        assertNotNull("no service was stopped", last);
        return last;
    }

    /** Checks the first ambient tile of the home page, which plays its loop. */
    private static void checkFirstAmbientTile(MainActivity main) {
        RecyclerView tiles = main.findViewById(R.id.ambient_recyclerview);
        // The idle lets the tile list bind row 0; the click goes to the tile's checkbox, and that
        // click starts the loop.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeFragment.ambientAdapter.media0.isPlaying());
    }

    /** Runs NewAppService with the app's last start of it and returns its notification. */
    private Notification notification() {
        // Creates a new service instance on each call and starts it once with flags 0 and start ID
        // 1, so its notification matches the app's latest start and not an earlier one.
        NewAppService service = Robolectric.buildService(NewAppService.class, lastServiceStart())
                .create().startCommand(0, 1).get();
        // This is the notification the service passed to startForeground; actions[0] is the
        // play/pause button and actions[1] is Stop.
        return shadowOf(service).getLastForegroundNotification();
    }

    /** Presses a notification button: its PendingIntent is sent and the broadcast delivered. */
    private static void press(Notification.Action action) throws Exception {
        // send() fires the stored broadcast, and the receiver runs only when the main looper
        // idles.
        action.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beatPausesAndResumesFromTheNotificationButton() throws Exception {
        // wave holds the beat's tone, so getIsPlaying shows whether the player actually started
        // it.
        playBeat();
        assertTrue(BeatFragment.wave.getIsPlaying());

        Notification playing = notification();
        assertEquals("Pause", playing.actions[0].title);
        press(playing.actions[0]);
        assertFalse(BeatFragment.wave.getIsPlaying());

        // A fresh notification is needed because lastServiceStart drained the first start; it
        // fails here unless pausing started NewAppService again with new extras.
        press(notification().actions[0]);
        assertTrue(BeatFragment.wave.getIsPlaying());
    }

    @Test
    public void ambientLoopPausesAndResumesFromTheNotificationButton() throws Exception {
        checkFirstAmbientTile(openMainWindow());

        // Ambient loops use the same notification, with play/pause as the first action.
        press(notification().actions[0]);
        assertFalse(HomeFragment.ambientAdapter.media0.isPlaying());

        press(notification().actions[0]);
        assertTrue(HomeFragment.ambientAdapter.media0.isPlaying());
    }

    @Test
    public void breathworkPausesAndResumesFromTheNotificationButton() throws Exception {
        MainActivity main = openMainWindow();
        // Position 0 of the breathwork list opens BreathworkHomeItem, and clicking its static
        // breathworkCircle starts the exercise.
        click(main.findViewById(R.id.breathwork_recycler), 0);
        assertEquals(BreathworkHomeItem.class, StartApp.next(main).getClass());
        BreathworkFragment.breathworkCircle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BreathworkFragment.isBreathWorkPlaying);

        press(notification().actions[0]);
        assertFalse(BreathworkFragment.isBreathWorkPlaying);

        press(notification().actions[0]);
        assertTrue(BreathworkFragment.isBreathWorkPlaying);
    }

    @Test
    public void tappingTheNotificationReturnsToThePlayer() throws Exception {
        playBeat();

        PendingIntent tap = notification().contentIntent;
        // The tap target must start an activity, unlike the buttons, which send broadcasts.
        assertTrue(shadowOf(tap).isActivityIntent());
        tap.send();
        // Sending the content intent queues an activity start on the application, and
        // getNextStartedActivity reads it from there.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LastPage.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void stopOnTheNotificationEndsTheBeatAndItsNotification() throws Exception {
        playBeat();

        Notification playing = notification();
        // The title is checked so that the press below hits the Stop button and not play/pause.
        assertEquals("Stop", playing.actions[1].title);
        while (shadowOf(app).getNextStoppedService() != null) {
            // Only stops that follow the press count.
        }
        press(playing.actions[1]);

        assertFalse(BeatFragment.wave.getIsPlaying());
        // The flag is checked as well as the tone, because the stop must clear both.
        assertFalse(BeatFragment.isBinauralOrIsochrnoicPlaying);
        // lastServiceStop sees only the stops queued after the drain above, so NewAppService must
        // have stopped because of the press.
        assertEquals(NewAppService.class.getName(), lastServiceStop().getComponent().getClassName());
    }

    @Test
    public void stopOnASessionsNotificationEndsItAsABeat() throws Exception {
        // A carrier of 200 and a beat of 10, with a 60 s length that matches the stored
        // description 00:01:00.
        SessionCustomBeat calm = new SessionCustomBeat("Calm", 200f, 10f);
        calm.setFullTimeSeconds(60);
        SessionCustomViewModel sessions = new SessionCustomViewModel(app);
        // Stored sessions are cleared first so that the list below holds exactly the one inserted
        // here.
        sessions.deleteAllBeats();
        sessions.insert(new SessionCustom("Evening", new ArrayList<>(Arrays.asList(calm)), "Duration: 00:01:00"));
        MainActivity main = openMainWindow();
        RecyclerView list = main.findViewById(R.id.session_recycler);
        // The card appears only once the stored session has reached the list, so until polls for
        // it.
        until(() -> list.getAdapter().getItemCount() == 1);
        // Frames run only as the test moves the clock, so the player's animations cannot run the
        // session's timers to their end.
        ShadowChoreographer.setPaused(true);
        click(list, 0);
        // Kept in the field so that tearDown destroys it.
        player = StartApp.next(main);
        // A frame makes the player's pages, and the session's first beat starts once the player
        // has read it from the database.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        // The wait is bounded by 10 s of wall-clock time. Each step moves the looper clock 16 ms,
        // about one frame, so frame-driven work advances in small steps until the first beat's
        // tone exists.
        for (long deadline = System.currentTimeMillis() + 10000; BeatFragment.wave == null; ) {
            assertTrue("the session did not play", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(BeatFragment.wave.getIsPlaying());

        Notification playing = notification();
        while (shadowOf(app).getNextStoppedService() != null) {
            // Only stops that follow the press count.
        }
        // Stop is actions[1], as it is for a single beat.
        press(playing.actions[1]);
        // With frames paused, the broadcast is delivered once the clock moves on by a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));

        assertFalse(BeatFragment.wave.getIsPlaying());
        // As with a single beat, the stop must come from NewAppService and follow the press.
        assertEquals(NewAppService.class.getName(), lastServiceStop().getComponent().getClassName());
    }

    @Test
    public void removingTheTaskSendsClosingAnalytics() throws Exception {
        MainActivity main = openMainWindow();
        // Launching starts ClosingService before any other service, so the first queued start must
        // be it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClosingService.class.getName(), started.getComponent().getClassName());
        // Built with the app's own start intent, so it starts as it would on a device.
        ServiceController<ClosingService> closing = Robolectric.buildService(ClosingService.class, started)
                .create().startCommand(0, 1);
        // From Android 8 a foreground notification without a small icon stops the service.
        assertNotNull(shadowOf(closing.get()).getLastForegroundNotification().getSmallIcon());

        // The user spends three minutes, leaves on the Favourites tab and swipes the app away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_favorite);
        // onTaskRemoved is called directly, as the system does when the task is swiped away. The
        // checks below expect the service to stop itself and to log both exit events.
        closing.get().onTaskRemoved(new Intent());

        assertTrue(shadowOf(closing.get()).isStoppedBySelf());
        JSONObject exit = trackedEvent("AppExit");
        // The tab selected last gives the page title, so the Favourites tab is logged as Favorite.
        assertEquals("Favorite", exit.getJSONObject("properties").getString("PageTitle"));
        JSONObject time = trackedEvent("AverageEngagementTime");
        // Three minutes of looper time fall in the 2 to 5 minute bucket, and the exact duration is
        // given as HH:MM:SS, here 00:03:00.
        assertEquals("Between 2 and 5 min", time.getJSONObject("properties").getString("AEG_Duration"));
        assertEquals("00:03:00", time.getJSONObject("properties").getString("AEG_ExactDuration"));
    }

    // Rules the jobs rest on.

    @Test
    public void stopOnTheNotificationAlsoEndsAmbientLoopsAndBreathwork() throws Exception {
        MainActivity main = openMainWindow();
        checkFirstAmbientTile(main);
        // Stop on the ambient notification must end the loop and stop the service.
        press(notification().actions[1]);
        assertFalse(HomeFragment.ambientAdapter.media0.isPlaying());
        assertEquals(NewAppService.class.getName(), lastServiceStop().getComponent().getClassName());

        // Position 1 is a second breathwork card. The first check drained the stops, so the next
        // lastServiceStop sees only the stop from this press.
        click(main.findViewById(R.id.breathwork_recycler), 1);
        StartApp.next(main);
        BreathworkFragment.breathworkCircle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(notification().actions[1]);
        assertFalse(BreathworkFragment.isBreathWorkPlaying);
        assertEquals(NewAppService.class.getName(), lastServiceStop().getComponent().getClassName());
    }

    /** Relaxing Breath from the home page: its card once crashed when no player had been opened. */
    @Test
    public void resumingFromTheNotificationContinuesTheTechniqueInUse() throws Exception {
        MainActivity main = openMainWindow();
        click(main.findViewById(R.id.breathwork_recycler), 1);
        StartApp.next(main);
        // Position 1 opens the card that sets isFourSevenEight, and the flag must survive a pause
        // and a resume.
        assertTrue(BreathworkFragment.isFourSevenEight);
        BreathworkFragment.breathworkCircle.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        press(notification().actions[0]);
        assertFalse(BreathworkFragment.isBreathWorkPlaying);
        press(notification().actions[0]);
        assertTrue(BreathworkFragment.isBreathWorkPlaying);
        assertTrue(BreathworkFragment.isFourSevenEight);
    }

    @Test
    public void eachKindOfPlaybackOpensItsScreenAndARestartWithoutIntentKeepsThePlaceholder() {
        // Each row holds the type extra, the expected notification text and the screen its tap
        // opens. Type 4 shows the beat extra's name, and the unknown type 9 gets empty text and
        // the main window.
        Object[][] kinds = {
                {"1", "Ambient Sounds", MainActivity.class},
                {"2", "Breathwork", BreathworkHomeItem.class},
                {"4", "Evening", LastPage.class},
                {"9", "", MainActivity.class}};
        for (Object[] kind : kinds) {
            // Clearing the queue makes lastServiceStart find this row's start and no earlier one.
            shadowOf(app).clearStartedServices();
            // pauseOrPlay is ACTION_STOP, so the first button must carry ACTION_STOP as its action
            // extra, as checked below.
            app.startService(new Intent(app, NewAppService.class).putExtra("type", (String) kind[0])
                    .putExtra("pauseOrPlay", NewAppService.ACTION_STOP).putExtra("beat", "Evening"));
            Notification shown = notification();
            assertEquals(kind[1], shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The saved intent of the content PendingIntent names the activity that a tap would
            // open.
            assertEquals(((Class<?>) kind[2]).getName(),
                    shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
            Intent button = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
            assertEquals(NewAppService.ACTION_STOP, button.getStringExtra("action"));
        }

        // START_STICKY: after the process dies the system restarts the service with no intent.
        NewAppService restarted = Robolectric.buildService(NewAppService.class).create().get();
        // Started with a null intent, the service still posts a notification, but one that has no
        // buttons.
        assertEquals(android.app.Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
        assertNull(shadowOf(restarted).getLastForegroundNotification().actions);
    }

    /** The event as Mixpanel queued it in its database, once its worker has run. */
    private JSONObject trackedEvent(String name) throws Exception {
        // Runs the analytics worker's looper so that the events it has queued are written to the
        // database before it is read; dead threads and other loopers are skipped.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().isAlive() && looper.getThread().getName().equals("com.mixpanel.android.AnalyticsWorker")) {
                shadowOf(looper).idle();
            }
        }
        // Opened read-only on the library's database file; try-with-resources closes the cursor
        // and the database, including on the early return.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT data FROM events", null)) {
            while (rows.moveToNext()) {
                // Each row's data column holds one event as JSON, and the first whose event name
                // matches is returned.
                JSONObject event = new JSONObject(rows.getString(0));
                if (name.equals(event.getString("event"))) {
                    return event;
                }
            }
        }
        // Reached only when no stored event has that name.
        throw new AssertionError(name + " was not tracked");
    }
}
