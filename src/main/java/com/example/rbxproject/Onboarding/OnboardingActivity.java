/*
 * Hosts the onboarding navigation graph and the shared chrome around it: a back button, a progress
 * bar inside a container that fragments fade in and out, a transparent status bar, and a Mixpanel
 * instance the fragments use for tracking. The fragments drive the progress value and visibility
 * through the public fields and fade methods. finish is overridden so that leaving before the flow
 * is marked complete tracks an exit and offers the premium screen. The last fragment sets
 * didFinishOnboarding before calling finish to skip that.
 */
package com.example.rbxproject.Onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.example.rbxproject.Ads.PremiumActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.UserDefaultsController;
import com.mackhartley.roundedprogressbar.RoundedProgressBar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class OnboardingActivity extends AppCompatActivity {

    public ImageView backButton;
    public NavController navController;
    public RoundedProgressBar roundedProgressBar;
    public RelativeLayout parentViews;
    public AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    public AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    /**
     * Static and assigned in onCreate; the fragments reach it through their host activity to track
     * events.
     */
    public static MixpanelAPI mixpanelAPI;
    /**
     * Read by finish; it stays false unless the last onboarding fragment sets it.
     */
    public boolean didFinishOnboarding = false;



    private void setBackButton() {

        backButton = (ImageView) findViewById(R.id.back_button_ob);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the on-screen arrow through the same back handling as the system back
                // key.
                onBackPressed();
            }
        });

    }
    private void setTransparentStatusBarOnly(Activity context) {
        // Drawing the system bar backgrounds is needed for setStatusBarColor to take effect; the
        // layout flags let content extend under the transparent status bar.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        context.getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
    }

    public void fadeInProgressBar() {
        // INVISIBLE rather than GONE keeps the container's space, so the content below does not
        // shift when the bar hides.
        if (parentViews.getVisibility() == View.INVISIBLE) {
            parentViews.setVisibility(View.VISIBLE);
            parentViews.startAnimation(fadeIn);

        }
    }

    public void fadeOutProgressBar() {
        if (parentViews.getVisibility() == View.VISIBLE) {
            parentViews.setVisibility(View.INVISIBLE);
            parentViews.startAnimation(fadeOut);

        }
    }
    @Override
    public void finish() {
        super.finish();
        // Any finish while the flag is false counts as an exit; the exit event and the premium
        // screen come after super.finish.
        if(!didFinishOnboarding){
            mixpanelAPI.track("ob_user_exit");
            startPremiumActivity("Onboarding" ,"User exit onboarding");
        }
        overridePendingTransition(R.anim.short_fade_in, R.anim.short_fade_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        parentViews = (RelativeLayout) findViewById(R.id.top_rl);
        fadeIn.setDuration(200);
        fadeOut.setDuration(200);
        setTransparentStatusBarOnly(this);

        roundedProgressBar = (RoundedProgressBar) findViewById(R.id.progress_bar);
        NavHostFragment navHostFragment =
                (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        mixpanelAPI = MixpanelAPI.getInstance(this, MIX_PANEL_TOKEN);
        setBackButton();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * view and detailsString become the view and details extras, naming the screen and the reason;
     * for a pro user nothing is started.
     */
    public void startPremiumActivity(String view, String detailsString) {

        if (!UserDefaultsController.getIsUserPro(this)) {
            Intent intent = new Intent(this, PremiumActivity.class);
            intent.putExtra("view", view);
            intent.putExtra("details", detailsString);
            startActivity(intent);
        }

    }
}
