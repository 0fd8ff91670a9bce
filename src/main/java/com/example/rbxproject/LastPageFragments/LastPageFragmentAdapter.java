/*
 * Supplies the four pages of the last-page ViewPager: beat, ambient, breathwork and info, in that
 * order. FragmentPagerAdapter calls getItem only for a position that has no existing fragment, so
 * each page is built once and then reused.
 */
package com.example.rbxproject.LastPageFragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LastPageFragmentAdapter extends FragmentPagerAdapter {

    FragmentManager fragmentManager;
    public LastPageFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;

    }
    @Override
    public int getCount() {
        // Must match the cases in getItem; a position outside 0 to 3 falls to the default branch.
        return 4;
    }

    @Override
    public Fragment getItem(int pos) {

        switch(pos){

            case 0:

                return BeatFragment.newInstance("FirstFragment, Instance 1");
            case 1:

                return AmbientFragment.newInstance();
            case 2:
                return BreathworkFragment.newInstance("ThirdFragment");
            case 3:
                return InfoFragment.newInstance("ThirdFragment, Instance 2");
            default:
                return BeatFragment.newInstance("ThirdFragment, Default");
        }

    }
}
