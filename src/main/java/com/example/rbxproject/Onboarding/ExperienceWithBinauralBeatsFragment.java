/*
 * Presents four mutually exclusive answers about earlier use of binaural beats as tappable rows,
 * and one tap both records and submits the answer. onCreateView fades in the host activity's
 * progress bar, sets it to 33 percent and sends every row's clicks to onClick. onClick paints the
 * tapped row with the selected drawable and the other three with the unselected one, and stores
 * the answer text in experience. It then navigates onward if the current destination offers that
 * action, and sends the text to the host's Mixpanel instance under the ob_experience event.
 */
package com.example.rbxproject.Onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.example.rbxproject.R;
import com.mackhartley.roundedprogressbar.RoundedProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceWithBinauralBeatsFragment extends Fragment implements  View.OnClickListener {
    private View view;
    private LinearLayout neverUsedBefore, triedOnceOrTwice, useOccasionally,regularlyUseThem;
   OnboardingActivity onboardingActivity;
   public RoundedProgressBar  progressBar;

   /**
    * Answer text of the last tapped row, and the value that gets tracked; it stays empty until one
    * of the four known rows is tapped.
    */
   public String experience = "";


    @Override
    public void onClick(View v) {
        // Each case sets all four backgrounds, not only the tapped one, so one row looks selected
        // after any tap, even when the same row is tapped twice or the choice changes.
        switch (v.getId()){
            case R.id.never_used_before:
                neverUsedBefore.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                triedOnceOrTwice.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                useOccasionally.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                regularlyUseThem.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                experience = "Never used before";
                break;
            case R.id.tried_once_or_twice:
                neverUsedBefore.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                triedOnceOrTwice.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                useOccasionally.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                regularlyUseThem.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                experience = "Tried once or twice";
                break;
            case R.id.use_occasionally:
                neverUsedBefore.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                triedOnceOrTwice.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                useOccasionally.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                regularlyUseThem.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                experience = "Use occasionally";
                break;
            case R.id.regularly_use_them:
                neverUsedBefore.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                triedOnceOrTwice.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                useOccasionally.setBackground(getResources().getDrawable(R.drawable.onboarding_unselected_item));
                regularlyUseThem.setBackground(getResources().getDrawable(R.drawable.onboarding_selected_item));
                experience = "Regularly use them";
                break;

        }
        // Navigation happens before the event is tracked, on any tap while this screen is the
        // current destination, so a view id outside the
        // four cases would still navigate and report an empty experience.
        NavDestination currentDestination = Navigation.findNavController(view).getCurrentDestination();
        // The action check stops a second fast tap from calling navigate with an action the new
        // destination does not have, which the Navigation component rejects with an exception.
        if (currentDestination != null && currentDestination.getAction(R.id.action_experienceWithBinauralBeatsFragment_to_whatBenefitsAreYouLookingForFragment) != null) {
            Navigation.findNavController(view).navigate(R.id.action_experienceWithBinauralBeatsFragment_to_whatBenefitsAreYouLookingForFragment);
        }
        JSONObject obExperience = new JSONObject();

        try {
            // If put throws, the catch only logs, and the event below is still tracked with
            // whatever the object holds.
            obExperience.put("ob_experience",experience);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The cast means this fragment works only when hosted by OnboardingActivity; this local
        // shadows the field of the same name.
        OnboardingActivity onboardingActivity = (OnboardingActivity) getActivity();
        onboardingActivity.mixpanelAPI.track("ob_experience",obExperience);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_experience_with_binaural_beats, container, false);
        onboardingActivity = (OnboardingActivity) getActivity();
        onboardingActivity.fadeInProgressBar();
        // 33 marks this as the second onboarding step; GetStartedFragment sets 25 and
        // HowDoYouFeelFragment sets 99.
        onboardingActivity.roundedProgressBar.setProgressPercentage(33,true);

        neverUsedBefore = (LinearLayout) view.findViewById(R.id.never_used_before);
        triedOnceOrTwice = (LinearLayout) view.findViewById(R.id.tried_once_or_twice);
        useOccasionally = (LinearLayout) view.findViewById(R.id.use_occasionally);
        regularlyUseThem = (LinearLayout) view.findViewById(R.id.regularly_use_them);

        // All four rows share one handler, which tells them apart by view id in the switch.
        neverUsedBefore.setOnClickListener(this::onClick);
        triedOnceOrTwice.setOnClickListener(this::onClick);
        useOccasionally.setOnClickListener(this::onClick);
        regularlyUseThem.setOnClickListener(this::onClick);

        return view;
    }
}
