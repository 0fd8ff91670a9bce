/*
 * Drives the app inside Robolectric as the system would, for both the start command and the tests.
 * launch resolves the launcher activity, then chains next and open. Each open builds the activity
 * through setup, records its controller in the static OPENED list and drains the main looper.
 * until keeps draining the looper for work finished on background threads. stopAll pauses and
 * stops what OPENED holds, so tests sharing this static list call it in between.
 */
package com.example.rbxproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would (README: "Start the app"): resolves the launcher activity,
 * follows the activities it starts, prints the texts the screen shows and writes
 * target/screenshot.png. It starts as a returning user; -Dfirst.run=true starts a first run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a system property, so any value but "true" (in any case) counts
        // as a returning user.
        if (!Boolean.getBoolean("first.run")) {
            // A returning user: the app was last started yesterday.
            UserDefaultsController.saveLastTimeStarted(RuntimeEnvironment.getApplication(), 0);
        }
        Activity activity = launch(RuntimeEnvironment.getApplication());
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // The qualifiers make a 360 × 640 dp screen at xhdpi's factor of 2, that is 720 × 1280 px;
        // createBitmap throws if the view has a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; a missing target folder makes this throw
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * Launches the launcher activity and each activity it starts in turn; returns the last. The
     * raw sounds get media info first, which Robolectric's MediaPlayer needs to play them.
     */
    public static Activity launch(android.content.Context context) {
        // Each data source gets a 1000 ms duration and no preparation delay; Robolectric resets
        // this static provider between tests, so each launch sets it again.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match, and throws IndexOutOfBoundsException if the package declares no
        // launcher activity; setClassName changes main itself.
        Intent intent = main.setClassName(context, launchers.get(0).activityInfo.name);
        Activity activity = open(intent);
        // Follows at most five started activities, so a screen that keeps starting others cannot
        // loop forever.
        for (int screens = 0; screens < 5; screens++) {
            Activity next = next(activity);
            if (next == null) {
                break;
            }
            activity = next;
        }
        return activity;
    }

    /** Opens the activity that an intent names, as Android would, and runs its main looper. */
    public static Activity open(Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so it is
        // laid out before idle runs the work it posted.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        OPENED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activities opened here since the last stopAll. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    /**
     * Runs the main looper until done holds, 10 s at most. Room reads and the repositories' writes
     * run on background threads and deliver their results to the main looper.
     */
    public static void until(BooleanSupplier done) {
        // Wall-clock time, not Robolectric's scheduler clock, since the background threads run in
        // real time.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.yield();
        }
    }

    /**
     * Stops the activities that earlier tests opened here, as leaving them would: their observers
     * of the databases, which outlive a test, would otherwise act on the next test's screens.
     */
    public static void stopAll() {
        for (ActivityController<? extends Activity> controller : OPENED) {
            // Destroyed activities are skipped; the others get pause, then stop, in the order
            // Android uses when a screen is left.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop();
            }
        }
        OPENED.clear();
    }

    /** Opens the activity that the given one started last, or returns null if it started none. */
    public static Activity next(Activity from) {
        // getNextStartedActivity also consumes the intent, so a second call for the same activity
        // does not reopen it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An intent without an explicit component makes getComponent return null and this line
            // throw NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views end the walk for their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
