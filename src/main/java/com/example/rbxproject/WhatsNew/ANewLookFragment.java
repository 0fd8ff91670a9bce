/*
 * Fixes this page's title and text string resources by passing them to WhatsNewPageFragment;
 * newInstance adds nothing to the no-argument constructor.
 */
package com.example.rbxproject.WhatsNew;

import com.example.rbxproject.R;

/**
 * First page of the "what's new" dialog: the app's new design.
 */
public class ANewLookFragment extends WhatsNewPageFragment {

    public ANewLookFragment() {
        // A no-argument constructor, which Android needs in order to recreate the fragment, so the
        // strings come from here and not from arguments.
        super(R.string.whats_new_a_new_look_title, R.string.whats_new_a_new_look_text);
    }

    public static ANewLookFragment newInstance() {
        return new ANewLookFragment();
    }
}
