/*
 * Supplies the five pages of the ViewPager in CustomDialogC, one feature fragment per index from 0
 * to 4, in a fixed order.
 */
package com.example.rbxproject.WhatsNew;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rbxproject.LastPageFragments.BeatFragment;

public class WhatsNewFragmentAdapter extends FragmentPagerAdapter {
    FragmentManager fragmentManager;

    public WhatsNewFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public int getCount() {
        // Must stay equal to the five bubbles and the 0–4 range handled in
        // CustomDialogC.checkWhichPosition.
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                ANewLookFragment firstFragment = ANewLookFragment.newInstance();
                return firstFragment;
            case 1:
                BrandNewBeatsFragment secondFragment = BrandNewBeatsFragment.newInstance("", "");
                return secondFragment;
            case 2:
                IsochrnoicTonesFeatureFragment thirdFragment = IsochrnoicTonesFeatureFragment.newInstance("ThirdFragment", "");
                return thirdFragment;
            case 3:
                AmbientSoundsFragment fourthFragment = AmbientSoundsFragment.newInstance("ThirdFragment, Instance 2", "");
                return fourthFragment;
            case 4:
                BreathWorkFragmentFeature fifthFragment = BreathWorkFragmentFeature.newInstance("ThirdFragment, Instance 2", "");
                return fifthFragment;
            // Serves any index outside 0–4, which the count of 5 keeps the pager from requesting.
            default:
                BeatFragment defaultFragment = BeatFragment.newInstance("ThirdFragment, Default");
                return defaultFragment;
        }
    }
}
