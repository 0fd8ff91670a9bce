/*
 * Shows the intro screen of onboarding. On creation it hides the host activity's progress bar
 * area, presets the bar to 25 percent and tracks a get_started_view event. setButtons, called
 * after the layout is inflated, makes the Get Started card navigate to the experience question and
 * track get_started_button.
 */
package com.example.rbxproject.Onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.example.rbxproject.R;

public class GetStartedFragment extends Fragment {
    private View view;

    private CardView getStartedButton;



    private void setButtons(){
        getStartedButton = (CardView) view.findViewById(R.id.get_started);

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation comes first, while this screen is the current destination, then the
                // button event is tracked.
                NavDestination currentDestination = Navigation.findNavController(view).getCurrentDestination();
                // Checking that the current destination still has the action avoids a second
                // navigate call when the card is tapped again after the screen has already
                // changed.
                if (currentDestination != null && currentDestination.getAction(R.id.action_introScreen_to_experienceWithBinauralBeatsFragment) != null) {
                    Navigation.findNavController(view).navigate(R.id.action_introScreen_to_experienceWithBinauralBeatsFragment);
                }



                OnboardingActivity onboardingActivity = (OnboardingActivity) getActivity();
                onboardingActivity.mixpanelAPI.track("get_started_button");
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_get_started, container, false);


        ((OnboardingActivity)getActivity()).fadeOutProgressBar();
        ((OnboardingActivity)getActivity()).roundedProgressBar.setProgressPercentage(25,true);

        OnboardingActivity onboardingActivity = (OnboardingActivity) getActivity();
        onboardingActivity.mixpanelAPI.track("get_started_view");

        // setButtons looks up the card inside view, so it must run after the inflate above.
        setButtons();
        return view;
    }
}
