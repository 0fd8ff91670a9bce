/*
 * Fixes this page's title and text string resources by passing them to WhatsNewPageFragment, so
 * every instance shows the same page.
 */
package com.example.rbxproject.WhatsNew;

import com.example.rbxproject.R;

/**
 * Fourth page of the "what's new" dialog: the ambient sound mixer.
 */
public class AmbientSoundsFragment extends WhatsNewPageFragment {

    public AmbientSoundsFragment() {
        // No arguments are read, so a fragment that Android recreates through this constructor
        // shows the same strings.
        super(R.string.whats_new_ambient_sounds_title, R.string.whats_new_ambient_sounds_text);
    }

    /**
     * The page shows fixed text; the parameters are not used.
     */
    public static AmbientSoundsFragment newInstance(String param1, String param2) {
        return new AmbientSoundsFragment();
    }
}
