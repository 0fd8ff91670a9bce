/*
 * Shows no screen of its own: it picks the first real activity from saved state, starts it and
 * finishes.
 */
package com.example.rbxproject;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Onboarding.OnboardingActivity;

/**
 * The launcher: a first run goes through onboarding, later runs straight to the main window. A pro
 * user, who bought or restored during onboarding, is past it.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Onboarding runs only when both hold, no saved start day and not pro; e.g. -1 and false
        // goes to onboarding, while -1 and true goes to MainActivity.
        boolean firstRun = UserDefaultsController.getLastTimeStarted(this) == -1
                && !UserDefaultsController.getIsUserPro(this);
        startActivity(new Intent(this, firstRun ? OnboardingActivity.class : MainActivity.class));
        // Finishing removes this activity from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }
}
