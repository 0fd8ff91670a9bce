/*
 * Reuses CardAdapter's binding and tap handling for the breathwork technique boxes, changing only
 * the row layout that is inflated.
 */
package com.example.rbxproject.Adapters;

import android.content.Context;

import com.example.rbxproject.Items.CardItems;
import com.example.rbxproject.R;

import java.util.ArrayList;

/**
 * The breathwork boxes of the home page, one per technique (icon and name). A tap reports the
 * box's position to the listener, which starts that technique.
 */
public class BreathworkBoxAdapter extends CardAdapter {

    public BreathworkBoxAdapter(ArrayList<CardItems> breathworkList, Context context) {
        // The box layout goes through the package-private constructor; any layout that lacks the
        // count view skips the description.
        super(breathworkList, context, R.layout.breathwork_box_item);
    }
}
