/*
 * Fixes this page's title and text string resources by passing them to WhatsNewPageFragment, so
 * every instance shows the same page.
 */
package com.example.rbxproject.WhatsNew;

import com.example.rbxproject.R;

/**
 * Second page of the "what's new" dialog: the new beats.
 */
public class BrandNewBeatsFragment extends WhatsNewPageFragment {

    public BrandNewBeatsFragment() {
        // No arguments are read, so a fragment that Android recreates through this constructor
        // shows the same strings.
        super(R.string.whats_new_brand_new_beats_title, R.string.whats_new_brand_new_beats_text);
    }

    /**
     * The page shows fixed text; the parameters are not used.
     */
    public static BrandNewBeatsFragment newInstance(String param1, String param2) {
        return new BrandNewBeatsFragment();
    }
}
