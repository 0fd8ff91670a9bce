/*
 * Keeps a single boolean, under "user_purchased", in a private preferences file named
 * "my_session"; the class can only set it.
 */
package com.example.rbxproject.GoogleBilling;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, in its own preferences, whether the user has made a donation; DonateActivity sets it
 * when a donation succeeds and clears it when billing reports an error.
 */
public class MySession {
    private static final String PREFS_NAME = "my_session";
    private static final String KEY_USER_PURCHASED = "user_purchased";

    private final SharedPreferences prefs;

    public MySession(Context context) {
        // Uses the application context, so an instance does not keep the creating activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setUserPurchased(boolean purchased) {
        // apply saves in the background and does not block the caller.
        prefs.edit().putBoolean(KEY_USER_PURCHASED, purchased).apply();
    }
}
