// Stand-in for Firebase Crashlytics (no crash reporting here): a no-op that writes to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Crash reporter that only logs locally. */
public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics(stand-in)";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        // Logcat only here; the library records a non-fatal report for upload.
        Log.w(TAG, "recordException", throwable);
    }
}
