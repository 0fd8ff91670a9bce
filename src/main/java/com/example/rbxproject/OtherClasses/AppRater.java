/*
 * Decides when to show the Google Play in-app review prompt, counting launches in the "apprater"
 * SharedPreferences file. app_launched increments the count and records the first launch time. It
 * then calls review once the count reaches LAUNCHES_UNTIL_PROMPT and the time check passes. review
 * runs Play's two-step async flow, request then launch, and sets "dontshowagain" only when the
 * launched flow completes. After that, app_launched returns at once on every later call.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRater {

    private final static String APP_PNAME = "com.example.name";

    private final static String APP_TITLE = "App Name";

    /**
     * Added straight to the first-launch time in milliseconds; at 0 the time condition in
     * app_launched holds on every launch.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;//Min number of days

    private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

    public MixpanelAPI mixpanelAPI;

    public String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    public static void app_launched(Context mContext,Activity activity) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 is the default for a missing key, so it marks that no first launch has been stored
        // yet.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Worked case: the count goes 1, 2, 3 over three launches, so review is first
            // attempted on the third launch and again on each later one until the flag is set.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT)) {
                review(activity,editor);
            }
        }

        // commit writes synchronously, but review's listeners run later. So this commit stores
        // only the count and first-launch time, while the flag is committed by the listener
        // through the same editor.
        editor.commit();
    }

    public static void review(Activity a, SharedPreferences.Editor editor) {

        MixpanelAPI mMixpanelAPI = MixpanelAPI.getInstance(a, "YOUR_MIXPANEL_TOKEN");
        ReviewManager manager = ReviewManagerFactory.create(a);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Any exception inside this listener is caught and logged, so a failed request never
        // propagates to the caller.
        request.addOnCompleteListener(task -> {
            try {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(a, reviewInfo);
                    // Runs when the launched flow finishes, whether or not it succeeded, so the
                    // prompt is disabled after the first launched flow.
                    flow.addOnCompleteListener(flowTask -> {
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        JSONObject reviewObj = new JSONObject();
                        try {
                            reviewObj.put("AppReview", reviewInfo.describeContents() + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sends an "AppReview" Mixpanel event whose property holds
                        // describeContents() as a string.
                        mMixpanelAPI.track("AppReview", reviewObj);
                        Log.d("TAG", "review: " + "Review Completed");
                    });
                } else {
                    Log.d("TAG", "review: " + task.getResult().describeContents());
                }
            } catch (Exception e) {
                Log.d("TAG", "review: " + e);
            }
        });
    }
}
