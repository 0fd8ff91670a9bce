/*
 * Keeps every value in one private SharedPreferences file, read or written through a static getter
 * or saver for its key. A read falls back to a default when its key was never written: false for
 * flags, -1 for lastTimeStarted and 0 for quoteNumber. Writes use apply, so later reads in this
 * process see them at once while the disk write finishes in the background.
 */
package com.example.rbxproject;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user's settings and the app's play state, kept in SharedPreferences behind static methods.
 */
public class UserDefaultsController {

    /**
     * Changing this name or any key string leaves the stored values unread, so every reader sees
     * the default again.
     */
    private static final String PREFS = "user_defaults";

    /**
     * Looked up on every call; MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        // apply returns at once and reports no failure to the caller.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getIsUserPro(Context context) {
        return getBoolean(context, "isUserPro");
    }

    public static void saveIsUserPro(Context context, boolean isUserPro) {
        saveBoolean(context, "isUserPro", isUserPro);
    }

    public static boolean getDidUnlockItem(Context context) {
        return getBoolean(context, "didUnlockItem");
    }

    public static void saveDidUnlockItem(Context context, boolean didUnlockItem) {
        saveBoolean(context, "didUnlockItem", didUnlockItem);
    }

    public static boolean getDidShowWhatsNewScreen(Context context) {
        return getBoolean(context, "didShowWhatsNewScreen");
    }

    public static void saveDidShowWhatsNewScreen(Context context, boolean didShow) {
        saveBoolean(context, "didShowWhatsNewScreen", didShow);
    }

    /**
     * The day of the year the app was last started on, or -1 before its first start.
     */
    public static int getLastTimeStarted(Context context) {
        // The -1 default is the first-run signal that WelcomeActivity checks.
        return prefs(context).getInt("lastTimeStarted", -1);
    }

    public static void saveLastTimeStarted(Context context, int dayOfYear) {
        prefs(context).edit().putInt("lastTimeStarted", dayOfYear).apply();
    }

    public static int getQuoteNumber(Context context) {
        return prefs(context).getInt("quoteNumber", 0);
    }

    public static void saveQuoteNumber(Context context, int quoteNumber) {
        prefs(context).edit().putInt("quoteNumber", quoteNumber).apply();
    }

    /**
     * A random id for this installation, made on first use.
     */
    public static String getUUID(Context context) {
        // Once saved, the same id comes back on every later call until the app's data is cleared.
        String uuid = prefs(context).getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean getDidUsePromoCode(Context context) {
        return getBoolean(context, "didUsePromoCode");
    }

    public static void saveDidShowConfetti(Context context, boolean didShow) {
        saveBoolean(context, "didShowConfetti", didShow);
    }

    /**
     * The play-state flags are stored like settings and outlive the process, so after a restart
     * they hold the last saved value.
     */
    public static boolean getBooleanIsBinauralPlaying(Context context) {
        return getBoolean(context, "isBinauralPlaying");
    }

    public static void saveBooleanIsBinauralPlaying(Context context, boolean isPlaying) {
        saveBoolean(context, "isBinauralPlaying", isPlaying);
    }

    public static boolean getIsSessionPlaying(Context context) {
        return getBoolean(context, "isSessionPlaying");
    }

    public static void saveIsSessionPlaying(Context context, boolean isPlaying) {
        saveBoolean(context, "isSessionPlaying", isPlaying);
    }

    public static void saveIsSessionFinished(Context context, boolean isFinished) {
        saveBoolean(context, "isSessionFinished", isFinished);
    }
}
