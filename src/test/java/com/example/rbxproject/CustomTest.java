/*
 * Drives the Custom tab of the real app under Robolectric through its speed dial, dialogs, lists,
 * popup menus and undo snackbars, then checks both the screens and the Room stores behind them.
 * The three view models and their LiveData lists are built on the application and kept observed by
 * a no-op observer for the whole test, so their values follow the stores. setUp empties all three
 * stores through the app's own deletes and waits until they read empty. Activities opened by
 * next() are kept and destroyed at the end. Database writes land asynchronously, so checks wait
 * with until rather than reading once.
 */
package com.example.rbxproject;

import static com.example.rbxproject.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.CustomBeatFragment;
import com.example.rbxproject.Fragments.CustomFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.example.rbxproject.Session.SessionActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.leinardi.android.speeddial.FabWithLabelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Custom tab (SCOPE §E, issue 6): custom beats made with the speed dial, listed, played and
 * deleted with undo; sessions built from catalogue and custom beats, listed, edited, deleted with
 * undo and played. Every test starts at the launcher and clicks through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Session beats are the playable pairs of custom beats, and the tests compare them with the
     * Custom list.
     */
    private final SessionCustomBeatViewModel sessionBeatModel = new SessionCustomBeatViewModel(app);
    private final SessionCustomViewModel sessionModel = new SessionCustomViewModel(app);
    private final BeatCustomViewModel beatModel = new BeatCustomViewModel(app);
    private final LiveData<List<SessionCustomBeat>> sessionBeats = sessionBeatModel.getAllSessions();
    private final LiveData<List<SessionCustom>> storedSessions = sessionModel.getAllSessions();
    private final LiveData<List<BeatCustom>> storedBeats = beatModel.getAllBeats();
    /**
     * Does nothing with the values; it only keeps the three LiveData lists active so that Room
     * keeps them current.
     */
    private final Observer<Object> watch = value -> { };
    /**
     * Controllers of the activities opened by next(), destroyed in tearDown.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The stores are static singletons that outlive a test: empty them through the app's deletes. */
    @Before
    public void setUp() {
        // A stored start time of 0 lets StartApp.launch reach MainActivity, which customTab casts
        // to.
        UserDefaultsController.saveLastTimeStarted(app, 0);
        // The observers are attached before the deletes so that the waits below see any values at
        // all.
        List.of(sessionBeats, storedSessions, storedBeats).forEach(live -> live.observeForever(watch));
        beatModel.deleteAllBeats();
        sessionModel.deleteAllBeats();
        // The session beats are deleted one at a time, so their list must be loaded first.
        until(() -> sessionBeats.getValue() != null);
        sessionBeats.getValue().forEach(sessionBeatModel::delete);
        // Each list is checked for null before isEmpty, because a LiveData has no value until its
        // first load.
        until(() -> sessionBeats.getValue().isEmpty() && storedBeats.getValue() != null && storedBeats.getValue().isEmpty()
                && storedSessions.getValue() != null && storedSessions.getValue().isEmpty());
    }

    /** Stops the player's session timers and tone, and closes what the test opened. */
    @After
    public void tearDown() {
        List.of(sessionBeats, storedSessions, storedBeats).forEach(live -> live.removeObserver(watch));
        // The player's session timers are static and would otherwise keep firing into later tests;
        // null slots are skipped.
        if (BeatFragment.countDownTimers != null) {
            for (CountDownTimer timer : BeatFragment.countDownTimers) {
                if (timer != null) timer.cancel();
            }
        }
        if (BeatFragment.wave != null) BeatFragment.wave.stop();
        if (BeatFragment.isochronic != null) BeatFragment.isochronic.stop();
        // Pause, stop and destroy run in lifecycle order, as Android closes an activity.
        opened.forEach(controller -> controller.pause().stop().destroy());
    }

    @Test
    public void newCustomBeatIsListedAndPairedWithASessionBeat() {
        MainActivity main = customTab();

        newCustomBeat("Calm", "Evening", "200", "10.5");

        View row = row(untilListed(main, 1), 0);
        assertEquals("Calm", text(row, R.id.custom_beat_item_title));
        assertEquals("Evening", text(row, R.id.custom_beat_item_description));
        // The row shows the carrier as a float, so 200 appears as 200.0.
        assertTrue(text(row, R.id.custom_beat_item_frequencies).contains("200.0"));
        // The new beat's pair takes the carrier as its left frequency and the beat as its right
        // one.
        SessionCustomBeat pair = sessionBeats.getValue().get(0);
        assertEquals("Calm", pair.getTitle());
        assertEquals(200f, pair.getLeft(), 0f);
        assertEquals(10.5f, pair.getRight(), 0f);
    }

    @Test
    public void newCustomBeatDialogRefusesAMissingTitleOrFrequency() {
        MainActivity main = customTab();
        // Each row gives a title, a carrier and a beat: a blank title, a carrier that is not a
        // number, and a zero beat. wrongField names the field that must show the error for the row
        // with the same index.
        String[][] refused = {{" ", "200", "10"}, {"Calm", "abc", "10"}, {"Calm", "200", "0"}};
        int[] wrongField = {R.id.custom_beat_title, R.id.custom_beat_carrier, R.id.custom_beat_beat};
        for (int i = 0; i < refused.length; i++) {
            AlertDialog dialog = newCustomBeat(refused[i][0], "", refused[i][1], refused[i][2]);
            // A refused entry keeps the dialog open.
            assertTrue(dialog.isShowing());
            assertNotNull(((EditText) dialog.findViewById(wrongField[i])).getError());
            dialog.dismiss();
        }
        // Writes run in order, so once this beat is stored any refused one would be too.
        newCustomBeat("Focus", "", "300", "14");
        until(() -> storedBeats.getValue().size() > 0);
        assertEquals(1, storedBeats.getValue().size());
    }

    @Test
    public void tappingACustomBeatOpensThePlayerWithItsFrequencies() {
        MainActivity main = customTab();
        newCustomBeat("Calm", "Evening", "200", "10.5");

        row(untilListed(main, 1), 0).performClick();

        // peek leaves the intent queued, so next(main) below can still open the player from it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("Calm", intent.getStringExtra("TITLE"));
        assertEquals(200f, intent.getFloatExtra("CARRIER", 0), 0f);
        assertEquals(10.5f, intent.getFloatExtra("BEAT", 0), 0f);
        assertEquals("Custom", intent.getStringExtra("CATEGORY"));
        // The extra is read with a default of 0, so a missing extra fails this check.
        assertEquals(-1, intent.getIntExtra("IDENTITY", 0));
        assertEquals(LastPage.class, next(main).getClass());
        assertTrue(BeatFragment.isCustomBeat);
    }

    @Test
    public void deletingOneCustomBeatTakesItsPairAndUndoBringsBothBack() {
        MainActivity main = customTab();
        newCustomBeat("Calm", "", "200", "10");
        newCustomBeat("Focus", "", "300", "14");
        RecyclerView list = untilListed(main, 2);

        // The list shows the newest beat first, so row 0 is Focus and deleting it leaves Calm.
        row(list, 0).findViewById(R.id.custom_beat_item_delete).performClick();

        // Both the row and its paired session beat must be gone before undo is tried.
        until(() -> list.getAdapter().getItemCount() == 1 && sessionBeats.getValue().size() == 1);
        assertEquals("Calm", text(row(list, 0), R.id.custom_beat_item_title));
        assertEquals("Calm", sessionBeats.getValue().get(0).getTitle());
        undo(main);
        until(() -> list.getAdapter().getItemCount() == 2 && sessionBeats.getValue().size() == 2);
        // Undo puts Focus back at the top.
        assertEquals("Focus", text(row(list, 0), R.id.custom_beat_item_title));
    }

    @Test
    public void removeAllCustomBeatsAsksFirstAndUndoBringsThemBack() {
        MainActivity main = customTab();
        newCustomBeat("Calm", "", "200", "10");
        newCustomBeat("Focus", "", "300", "14");
        RecyclerView list = untilListed(main, 2);

        ((Toolbar) main.findViewById(R.id.toolbar_custom)).getMenu().performIdentifierAction(R.id.options, 0);
        // The options item opens a confirmation dialog, which is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to remove all custom beats?", text(dialog.getWindow().getDecorView(), R.id.delete_textview));
        dialog.findViewById(R.id.remove_button).performClick();

        // Remove must empty both the list and the session beats, and undo must restore both.
        until(() -> list.getAdapter().getItemCount() == 0 && sessionBeats.getValue().isEmpty());
        undo(main);
        until(() -> list.getAdapter().getItemCount() == 2 && sessionBeats.getValue().size() == 2);
    }

    @Test
    public void newSessionFromCatalogueAndCustomBeatsIsListedWithItsBeats() {
        MainActivity main = customTab();
        newCustomBeat("Calm", "", "200", "10");

        // Position 1 is a catalogue beat (Sleep) and position 64 is the first custom beat, set for
        // 10 and 5 minutes.
        newSession(main, "Evening", new int[]{1, 64}, "10", "05");

        RecyclerView sessions = sessionsTab(main, 1);
        View card = row(sessions, 0);
        assertEquals("Evening", text(card, R.id.room_page_textViewTitle));
        // 10 + 5 minutes give 00:15:00, shown with a leading space.
        assertEquals(" 00:15:00", text(card, R.id.room_page_textViewDiscription));
        assertEquals("2", text(card, R.id.total_beats_in_session));
        RecyclerView members = card.findViewById(R.id.rv_member);
        assertEquals("Sleep", text(row(members, 0), R.id.member_title));
        assertEquals("00:10:00", text(row(members, 0), R.id.member_time));
        assertEquals("Calm", text(row(members, 1), R.id.member_title));
        // The custom member shows the beat frequency entered in the dialog, 10, as 10Hz.
        assertEquals("10Hz", text(row(members, 1), R.id.member_beat));
    }

    @Test
    public void aSessionNeedsANameOf1To20CharactersAndABeatWithATime() {
        SessionActivity session = openNewSession(customTab());
        TextInputLayout name = session.findViewById(R.id.text_input_username);
        View save = session.findViewById(R.id.testPlayButton);
        // Empty and spaces-only names get the empty-field error; the third name has 21 characters,
        // one over the limit.
        String[][] refused = {{"", "Field can't be empty"}, {"  ", "Field can't be empty"},
                {"A name of 21 letters!", "Beat name is too long"}};
        for (String[] nameAndError : refused) {
            name.getEditText().setText(nameAndError[0]);
            save.performClick();
            assertEquals(nameAndError[1], String.valueOf(name.getError()));
        }
        name.getEditText().setText("Evening");
        save.performClick();
        assertEquals(null, name.getError());
        // A valid name alone does not save: with no beat picked, the activity stays open.
        assertFalse(session.isFinishing()); // no beat yet

        pickBeat(session, 1, "0");
        // Zero minutes keeps the timer dialog open and selects no card.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 00:00:00 is not set
        assertEquals(0, session.mAdapter.selectedCardItems.size());
        pickBeat(session, 1, "10");
        save.performClick();
        assertTrue(session.isFinishing());
        // Saving finishes the activity, after which the store holds the one session.
        until(() -> storedSessions.getValue().size() == 1);
    }

    @Test
    public void editingASessionRenamesItInPlace() {
        MainActivity main = customTab();
        newCustomBeat("Calm", "", "200", "10");
        newSession(main, "Evening", new int[]{1, 64}, "10", "20");
        RecyclerView sessions = sessionsTab(main, 1);

        // Twice: the custom beat is marked each time, and the duration keeps one label.
        String[] names = {"Evening", "Night", "Late"};
        // i runs over 1 and 2: names[i - 1] is the current name and names[i] is the new one.
        for (int i = 1; i < names.length; i++) {
            cardMenu(row(sessions, 0), R.id.edit_item);
            // The edit intent carries the session id, which a new session never has.
            assertTrue(shadowOf(main).peekNextStartedActivity().hasExtra("id"));
            SessionActivity edit = (SessionActivity) next(main);
            assertEquals("Edit Session", text(edit.getWindow().getDecorView(), R.id.title_custom_create_session));
            // The two beats' 10 + 20 minutes give 00:30:00.
            assertEquals("Duration: 00:30:00", text(edit.getWindow().getDecorView(), R.id.duration));
            TextInputLayout name = edit.findViewById(R.id.text_input_username);
            assertEquals(names[i - 1], name.getEditText().getText().toString());
            // The line of selected beats fills after the activity opens, so the loop waits for
            // both beats before reading the selections.
            until(() -> edit.mAdapter.lineAdapter.getItemCount() == 2);
            // Cards 1 and 64 are the catalogue beat and the custom beat chosen when the session
            // was made.
            assertTrue(edit.mAdapter.cardItems.get(1).isSelected() && edit.mAdapter.cardItems.get(64).isSelected());
            name.getEditText().setText(names[i]);
            edit.findViewById(R.id.testPlayButton).performClick();

            assertTrue(edit.isFinishing());
            // A local copy, because the lambda below cannot capture names[i] while i keeps
            // changing.
            String renamed = names[i];
            until(() -> sessions.getAdapter().getItemCount() == 1 && renamed.equals(text(row(sessions, 0), R.id.room_page_textViewTitle)));
            // Renaming must leave the stored description unchanged.
            assertEquals("Duration: 00:30:00", storedSessions.getValue().get(0).getDescription());
        }
        // After two edits the session still has its two beats.
        assertEquals("2", text(row(sessions, 0), R.id.total_beats_in_session));
    }

    @Test
    public void deletingASessionCanBeUndone() {
        MainActivity main = customTab();
        newSession(main, "Evening", new int[]{1}, "10");
        RecyclerView sessions = sessionsTab(main, 1);

        cardMenu(row(sessions, 0), R.id.delete_item);

        until(() -> sessions.getAdapter().getItemCount() == 0);
        undo(main);
        until(() -> sessions.getAdapter().getItemCount() == 1);
        assertEquals("Evening", text(row(sessions, 0), R.id.room_page_textViewTitle));
    }

    @Test
    public void tappingASessionPlaysThatSession() {
        MainActivity main = customTab();
        newSession(main, "Evening", new int[]{1}, "10");
        newSession(main, "Morning", new int[]{13}, "05");
        RecyclerView sessions = sessionsTab(main, 2);
        // Sessions are listed newest first, so Evening, which was made first, is row 1.
        assertEquals("Evening", text(row(sessions, 1), R.id.room_page_textViewTitle));

        row(sessions, 1).performClick();

        // Tapping the Evening card asks the player for SESSION 1.
        assertEquals(1, shadowOf(main).peekNextStartedActivity().getIntExtra("SESSION", -1));
        assertEquals(LastPage.class, next(main).getClass());
        // The player shows the session title only once it has loaded the session, so the check
        // polls for it.
        until(() -> "Evening".equals(String.valueOf(BeatFragment.sessionTitle.getText())));
        assertTrue(BeatFragment.isSession);
    }

    // --- clicking through the app ---

    /**
     * As StartApp.next, keeping the controller so that the test's end can destroy the activity as
     * Android does once it is closed: its observers would otherwise see the next test's data.
     */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) {
        // Takes the intent off the queue, so a later call sees only later starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity from create through resume and makes it visible.
            opened.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The newest controller is the one just added.
        return opened.get(opened.size() - 1).get();
    }

    private MainActivity customTab() {
        MainActivity main = (MainActivity) StartApp.launch(app);
        // The Custom tab opens from the bottom navigation item, and idling lets its fragment and
        // lists come up.
        main.findViewById(R.id.nav_custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void speedDial(int action) {
        // The speed dial is a static view on MainActivity; opening it and idling shows its
        // labelled actions, and then the button inside the chosen action is clicked.
        MainActivity.speedDialView.open();
        shadowOf(Looper.getMainLooper()).idle();
        ((FabWithLabelView) MainActivity.speedDialView.findViewById(action)).getFab().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog newCustomBeat(String title, String description, String carrier, String beat) {
        speedDial(R.id.fab_new_custom_beat);
        // The dialog that the speed-dial action has just shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_beat_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.custom_beat_description)).setText(description);
        ((EditText) dialog.findViewById(R.id.custom_beat_carrier)).setText(carrier);
        ((EditText) dialog.findViewById(R.id.custom_beat_beat)).setText(beat);
        // The positive button checks the fields, and the dialog stays up when one is refused, so
        // callers get the dialog back to check it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Waits until the beats list, its "N beats created" count and the stored pairs that the Custom
     * tab's deletes look up (in the activity's and CustomFragment's view models) all hold the beats.
     */
    private RecyclerView untilListed(MainActivity main, int beats) {
        RecyclerView list = main.findViewById(R.id.custom_recycler);
        // The CustomFragment instance is found among the activity's fragments so that its own view
        // model and view can be checked.
        Fragment custom = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CustomFragment).findFirst().get();
        List<LiveData<List<SessionCustomBeat>>> pairs = List.of(sessionBeats,
                ViewModelProviders.of(main).get(SessionCustomBeatViewModel.class).getAllSessions(),
                ViewModelProviders.of(custom).get(SessionCustomBeatViewModel.class).getAllSessions());
        // The count text uses the singular for one beat: 1 beat created, but 2 beats created.
        until(() -> list.getAdapter().getItemCount() == beats
                && text(custom.requireView(), R.id.number_of_items).equals(beats == 1 ? "1 beat created" : beats + " beats created")
                && CustomBeatFragment.sessionCustomBeatAdapter.cardItems != null
                && CustomBeatFragment.sessionCustomBeatAdapter.cardItems.size() == beats
                && pairs.stream().allMatch(live -> live.getValue() != null && live.getValue().size() == beats));
        return list;
    }

    private SessionActivity openNewSession(MainActivity main) {
        speedDial(R.id.fab_new_session);
        SessionActivity session = (SessionActivity) next(main);
        // A new session opens without an id extra, unlike an edit.
        assertFalse(session.getIntent().hasExtra("id"));
        return session;
    }

    /** Picks the cards at the given positions (64 on: custom beats) for the given minutes, and saves. */
    private void newSession(MainActivity main, String name, int[] positions, String... minutes) {
        SessionActivity session = openNewSession(main);
        // The picker lists 64 catalogue cards followed by one card per session beat, so position
        // 64 is the first custom beat.
        int customBeats = sessionBeats.getValue().size();
        until(() -> session.mAdapter.getItemCount() == 64 + customBeats);
        // positions and minutes pair by index, so minutes needs at least as many entries as
        // positions.
        for (int i = 0; i < positions.length; i++) {
            pickBeat(session, positions[i], minutes[i]);
        }
        ((TextInputLayout) session.findViewById(R.id.text_input_username)).getEditText().setText(name);
        session.findViewById(R.id.testPlayButton).performClick();
        // A saved session finishes the activity.
        assertTrue(session.isFinishing());
    }

    private static void pickBeat(SessionActivity session, int position, String minutes) {
        // Clicking a card opens the timer dialog for its minutes.
        row(session.findViewById(R.id.session_create_recycler_view), position).findViewById(R.id.session_item_card).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        ((EditText) timer.findViewById(R.id.edittextminutes)).setText(minutes);
        // The set-timer card confirms the minutes, and idling lets the choice reach the adapter.
        timer.findViewById(R.id.setTimer_cardView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView sessionsTab(MainActivity main, int sessions) {
        // Tab 1 of the Custom page holds the sessions list.
        CustomFragment.tabLayout.getTabAt(1).select();
        RecyclerView list = main.findViewById(R.id.session_recycler);
        until(() -> list.getAdapter().getItemCount() == sessions);
        return list;
    }

    private static void cardMenu(View card, int item) {
        card.findViewById(R.id.dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the chosen item, as a tap on that item
        // would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Snackbars show one at a time: one still up from before leaves first, as time passes. */
    private static void undo(Activity activity) {
        // Allows up to 50 steps of 100 ms, 5 s of looper time, for the Undo action to appear.
        for (int i = 0; i < 50 && activity.findViewById(R.id.snackbar_action) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        TextView action = activity.findViewById(R.id.snackbar_action);
        assertEquals("Undo", action.getText().toString());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at a fixed 1080 by 5000, makes the list bind
        // the row; without a layout pass, findViewHolderForAdapterPosition gives null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Fails with ClassCastException if the id does not belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
