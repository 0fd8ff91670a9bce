/*
 * Runs each stored collection end to end through its view model: favourites, custom beats and the
 * session beats paired with them, sessions whose beat lists go through Converters, and recent
 * activity with its adapter's reordering. Each test writes through a view model and then reads
 * back with await, which watches the matching LiveData until the list takes an expected shape,
 * because writes and queries finish on other threads. setUp has to run first and empty every
 * store. Each condition passed to await is chosen so that it only holds once every earlier write
 * has reached the table.
 */
package com.example.rbxproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.example.rbxproject.ROOMSession.Converters;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityAdapter;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * The app's stored data (favourites, custom beats, sessions, recent activity), each through its
 * own view model, repository and Room database on a real SQLite file.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * The Robolectric application that every view model below is built on; it is fetched again in
     * setUp before each test.
     */
    private Application app;
    /**
     * One view model per store, rebuilt in setUp for every test. They still reach the same
     * process-wide databases, so rows from one test stay visible to the next until they are
     * deleted.
     */
    private BeatViewModel favourites;
    private BeatCustomViewModel customBeats;
    private SessionCustomBeatViewModel sessionBeats;
    private SessionCustomViewModel sessions;
    private RecentActivityViewModel recents;

    /**
     * The databases are static singletons that outlive a test, so each test starts by emptying
     * them through the app's own deletes.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        favourites = new BeatViewModel(app);
        customBeats = new BeatCustomViewModel(app);
        sessionBeats = new SessionCustomBeatViewModel(app);
        sessions = new SessionCustomViewModel(app);
        recents = new RecentActivityViewModel(app);
        // Four stores are emptied with a delete-all call. Session beats are read first below and
        // then removed row by row.
        favourites.deleteAllBeats();
        customBeats.deleteAllBeats();
        sessions.deleteAllBeats();
        recents.deleteAllBeats();
        // A condition of list -> true returns the first list that arrives, which is whatever rows
        // exist now, and each of those rows is then deleted on its own.
        for (SessionCustomBeat beat : await(sessionBeats.getAllSessions(), list -> true)) {
            sessionBeats.delete(beat);
        }
        // The deletes run asynchronously, so each store is polled until it reads back empty.
        // Without this, a test's first size check could count rows left over from earlier.
        await(favourites.getAllBeats(), List::isEmpty);
        await(customBeats.getAllBeats(), List::isEmpty);
        await(sessionBeats.getAllSessions(), List::isEmpty);
        await(sessions.getAllSessions(), List::isEmpty);
        await(recents.getAllBeats(), List::isEmpty);
    }

    /**
     * Observes live until its list satisfies done. Writes run on AsyncTask threads and Room
     * queries on its own executor; results reach the main looper, which is run here.
     */
    private static <T> List<T> await(LiveData<List<T>> live, Predicate<List<T>> done) throws InterruptedException {
        // Holds the newest value posted to the observer. It stays null until the first query
        // result is delivered.
        AtomicReference<List<T>> latest = new AtomicReference<>();
        Observer<List<T>> observer = latest::set;
        // observeForever needs no lifecycle owner. It makes the LiveData active at once, so Room
        // runs its query and posts results.
        live.observeForever(observer);
        try {
            // A wall-clock limit of 10 seconds for the whole wait, checked after each poll.
            long deadline = System.currentTimeMillis() + 10000;
            while (true) {
                // Runs the tasks waiting on the main looper, which is where posted LiveData values
                // reach the observer. Without this, latest would never be set.
                shadowOf(Looper.getMainLooper()).idle();
                List<T> value = latest.get();
                // A null value means nothing has arrived yet. The condition lets a caller skip
                // past in-between states, such as a one-row list while a second insert is still
                // pending.
                if (value != null && done.test(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > deadline) {
                    // The message carries the last list seen, so a timeout shows how far the data
                    // got.
                    throw new AssertionError("Timed out; last list: " + value);
                }
                // A short pause between polls gives the background write and query threads time to
                // finish.
                Thread.sleep(5);
            }
        } finally {
            // Removing the observer in finally, even on timeout, stops observers from piling up on
            // the same LiveData across repeated calls.
            live.removeObserver(observer);
        }
    }

    @Test
    public void favouriteIsSavedOnceAndRemovedByTitle() throws Exception {
        // An empty existing list gives nothing to match the title against, so this beat is stored.
        favourites.insertOfflineBeat(new ArrayList<>(), new Beat("Sleep", "Delta", 3, "Sleep", 100f, 2.5f, true));
        // The list returned here, holding only the Sleep row, is the one passed as the existing
        // list to both inserts below.
        List<Beat> saved = await(favourites.getAllBeats(), list -> list.size() == 1);

        // The same title again is skipped; the next beat shows the skip happened.
        favourites.insertOfflineBeat(new ArrayList<>(saved), new Beat("Sleep", "again", 3, "Sleep", 100f, 2.5f, true));
        favourites.insertOfflineBeat(new ArrayList<>(saved), new Beat("Focus", "Beta", 8, "Study", 200f, 14f, false));
        // The condition is >= 2 rather than == 2, so an extra stored row reaches the size
        // assertion instead of only running out the time.
        List<Beat> both = await(favourites.getAllBeats(), list -> list.size() >= 2);
        assertEquals(2, both.size());
        // The first row is expected to be Sleep, the first beat inserted. Its fields are checked
        // one by one to show each field round-trips.
        Beat sleep = both.get(0);
        assertEquals("Delta", sleep.getDescription());
        assertEquals(3, sleep.getIdentity());
        assertEquals("Sleep", sleep.getCategory());
        // A delta of 0f demands an exact match, which holds here because 2.5 is exact in binary
        // floating point.
        assertEquals(2.5f, sleep.getBeat(), 0f);
        assertTrue(sleep.isLocked());

        // The player removes with a fresh Beat that has no id; the stored row is found by title.
        favourites.deleteOfflineBeat(new ArrayList<>(both), new Beat("Sleep", "Delta", 3, "Sleep", 100f, 2.5f, true));
        // Only the Focus row may remain. That shows the delete matched the stored Sleep row even
        // though the Beat passed in was newly built.
        List<Beat> left = await(favourites.getAllBeats(), list -> list.size() == 1);
        assertEquals("Focus", left.get(0).getTitle());
    }

    @Test
    public void customBeatIsDeletedWithItsPairedSessionBeat() throws Exception {
        // The custom beat keeps its carrier and beat as the strings "200.0" and "10.3", not as
        // floats.
        customBeats.insert(new BeatCustom("Calm", "Evening", "200.0", "10.3"));
        sessionBeats.insert(new SessionCustomBeat("Calm", 200f, 10.3f));
        // Same title, other frequencies: not the pair of the custom beat above.
        sessionBeats.insert(new SessionCustomBeat("Calm", 300f, 4f));

        // Checks that the carrier and beat strings come back unchanged.
        BeatCustom saved = await(customBeats.getAllBeats(), list -> list.size() == 1).get(0);
        assertEquals("Evening", saved.getDescription());
        assertEquals("200.0", saved.getCarrierHolder());
        assertEquals("10.3", saved.getBeatHolder());
        // Both session beats must be stored before the delete, since the pair is looked up in this
        // list.
        List<SessionCustomBeat> stored = await(sessionBeats.getAllSessions(), list -> list.size() == 2);

        // As BeatCustomAdapter deletes: the beat, then the session beat made from its strings.
        customBeats.delete(saved);
        // Float.valueOf("200.0") and Float.valueOf("10.3") give the same floats as the literals
        // 200f and 10.3f, so the rebuilt beat matches the first session beat. The 300/4 beat has
        // the same title but must not be deleted.
        sessionBeats.deleteOfflineBeat(stored, new SessionCustomBeat(saved.getTitle(),
                Float.valueOf(saved.getCarrierHolder()), Float.valueOf(saved.getBeatHolder())));

        await(customBeats.getAllBeats(), List::isEmpty);
        // One session beat is left, and the frequency checks below confirm it is the unpaired one.
        List<SessionCustomBeat> left = await(sessionBeats.getAllSessions(), list -> list.size() == 1);
        assertEquals(300f, left.get(0).getLeft(), 0f);
        assertEquals(4f, left.get(0).getRight(), 0f);
    }

    @Test
    public void sessionKeepsItsBeatsThroughSaveUpdateAndDelete() throws Exception {
        // Sleep sets minutes, full-time seconds and selection, and Focus sets seconds and
        // position. Between the two, every extra field has to survive the stored list.
        SessionCustomBeat sleep = new SessionCustomBeat("Sleep", 100f, 2.5f);
        sleep.setTotalMinutes(10);
        sleep.setFullTimeSeconds(600);
        sleep.setSelected(true);
        SessionCustomBeat focus = new SessionCustomBeat("Focus", 200f, 14f);
        focus.setTotalSeconds(30);
        focus.setPosition(1);
        // The description 00:10:30 matches the total of the two beats, 10 minutes plus 30 seconds.
        sessions.insert(new SessionCustom("Evening", new ArrayList<>(Arrays.asList(sleep, focus)), "00:10:30"));

        SessionCustom saved = await(sessions.getAllSessions(), list -> list.size() == 1).get(0);
        assertEquals("00:10:30", saved.getDescription());
        List<SessionCustomBeat> items = saved.getSessionItems();
        assertEquals(2, items.size());
        assertEquals("Sleep", items.get(0).getTitle());
        assertEquals(10, items.get(0).getTotalMinutes());
        assertEquals(600, items.get(0).getFullTimeSeconds());
        assertTrue(items.get(0).isSelected());
        assertEquals(14f, items.get(1).getRight(), 0f);
        assertEquals(30, items.get(1).getTotalSeconds());
        assertEquals(1, items.get(1).getPosition());

        // The renamed title and the removed item are applied to the same objects the query
        // returned, so the id stays set and update can match the row.
        saved.setTitle("Night");
        items.remove(1);
        sessions.update(saved);
        // The condition also waits for the new title, because the old one-row list would already
        // pass a size check alone.
        SessionCustom updated = await(sessions.getAllSessions(),
                list -> list.size() == 1 && "Night".equals(list.get(0).getTitle())).get(0);
        // An unchanged id shows the row was updated in place rather than inserted again.
        assertEquals(saved.getId(), updated.getId());
        assertEquals(1, updated.getSessionItems().size());

        // Deletes the updated row and waits until the sessions store reads back empty.
        sessions.delete(updated);
        await(sessions.getAllSessions(), List::isEmpty);
    }

    @Test
    public void nullSessionListSurvivesConverters() {
        // A null list is stored as the text "null". fromString turns that text back into null, and
        // it also returns null for a null column.
        String stored = Converters.fromArrayList(null);
        assertEquals("null", stored);
        assertNull(Converters.fromString(stored));
        assertNull(Converters.fromString(null));
    }

    @Test
    public void recentActivityComesNewestFirstAndKeepsAMovedOrder() throws Exception {
        // Three rows are inserted in this order. The query returns them newest first, as Calm,
        // Focus, Sleep.
        for (String title : new String[]{"Sleep", "Focus", "Calm"}) {
            recents.insert(new RecentActivityBeat(title, title + " beat", 100f, 4f, 1, false));
        }
        List<RecentActivityBeat> newestFirst = await(recents.getAllBeats(), list -> list.size() == 3);
        assertEquals(Arrays.asList("Calm", "Focus", "Sleep"), titles(newestFirst));

        // Playing the third card moves it to the front; the adapter writes every position back.
        RecentActivityAdapter adapter = new RecentActivityAdapter(app, recents);
        adapter.setBeats(new ArrayList<>(newestFirst));
        // swap(2, 0) moves Sleep from the last card to the front, which shifts Calm and Focus down
        // by one.
        adapter.swap(2, 0);
        // Waits until the stored positions show the move: Calm at 1 and Focus at 2.
        List<RecentActivityBeat> reread = await(recents.getAllBeats(),
                list -> list.size() == 3 && positionOf(list, "Calm") == 1 && positionOf(list, "Focus") == 2);

        // A second adapter given the re-read rows must show Sleep, Calm, Focus. That means the
        // stored positions, not the row order of the query, decide the order shown.
        RecentActivityAdapter shown = new RecentActivityAdapter(app, recents);
        shown.setBeats(new ArrayList<>(reread));
        List<String> order = new ArrayList<>();
        for (int i = 0; i < shown.getItemCount(); i++) {
            order.add(shown.getBeatAt(i).getTitle());
        }
        assertEquals(Arrays.asList("Sleep", "Calm", "Focus"), order);
    }

    /**
     * Collects the titles in list order so a whole order can be compared in one assertion.
     */
    private static List<String> titles(List<RecentActivityBeat> beats) {
        List<String> titles = new ArrayList<>();
        for (RecentActivityBeat beat : beats) {
            titles.add(beat.getTitle());
        }
        return titles;
    }

    /**
     * Returns -1 when the title is missing, so a condition using it stays false until the row is
     * stored.
     */
    private static int positionOf(List<RecentActivityBeat> beats, String title) {
        for (RecentActivityBeat beat : beats) {
            if (beat.getTitle().equals(title)) {
                return beat.getItemPosition();
            }
        }
        return -1;
    }
}
