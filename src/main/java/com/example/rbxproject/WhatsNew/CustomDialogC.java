/*
 * Shows a full-screen, transparent-background dialog that walks through five pages in a ViewPager,
 * with five bubble images marking the current page and one button that advances or closes.
 * onCreateView inflates the layout and configures the window. It then caches the bubbles and
 * button in setViews and wires the pager in setViewPagerWatcher; the cached views must exist
 * first, because the pager setup draws page 0 at once. Each page selection calls
 * checkWhichPosition, which redraws the bubbles and rebinds the button to the new page.
 */
package com.example.rbxproject.WhatsNew;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.R;

public class CustomDialogC extends DialogFragment {

    /**
     * Bubble i + 1 marks page i; these are filled by setViews and read by checkWhichPosition on
     * every page change.
     */
    private ImageView bubble1, bubble2, bubble3, bubble4, bubble5;
    private Button nextButton;
    private View view;
    /**
     * Holds the last page index reported by onPageSelected.
     */
    private int currentPosition = 0;
    private int previousPosition = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.whats_new_pop_up,
                container);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        // The later setCancelable(false) overrides this, so back presses and outside touches do
        // not cancel the dialog.
        getDialog().setCancelable(true);
        getDialog().getWindow().setGravity(Gravity.TOP);
        // onActivityCreated replaces this size with the screen's pixel dimensions.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(false);


        // Must run before setViewPagerWatcher, which calls checkWhichPosition and dereferences the
        // bubbles and button.
        setViews();

        setViewPagerWatcher();

        return view;
    }

    private void setViewPagerWatcher() {
        final ViewPager whatsNewPager = view.findViewById(R.id.whatsNewPager);
        whatsNewPager.setAdapter(new WhatsNewFragmentAdapter(getChildFragmentManager()));
        // onPageSelected does not fire for the initial page, so page 0 is drawn here explicitly.
        checkWhichPosition(0, whatsNewPager);

        // Back key steps to the previous page instead of closing the dialog
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // On page 0 this asks for index -1, which ViewPager clamps to 0, so
                        // nothing moves.
                        whatsNewPager.setCurrentItem(whatsNewPager.getCurrentItem() - 1, true);
                    }
                }
                // Returning false leaves the event unconsumed for the dialog's default key
                // handling.
                return false;
            }
        });

        whatsNewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                currentPosition = i;
                checkWhichPosition(currentPosition, whatsNewPager);



            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }



    /**
     * Highlights the bubble for position (0–4) and sets the button to "Next", or to "Close" on the
     * last page. Any other position leaves the images and text unchanged but still rebinds the
     * button. For example, selecting page 2 marks bubble3, and a click then moves the pager to
     * page 3.
     */
    private void checkWhichPosition(final int position, final ViewPager viewPager) {
        if (position == 0) {
            bubble1.setImageResource(R.drawable.ic_selected_bubble);
            bubble2.setImageResource(R.drawable.ic_unselected_bubble);
            bubble3.setImageResource(R.drawable.ic_unselected_bubble);
            bubble4.setImageResource(R.drawable.ic_unselected_bubble);
            bubble5.setImageResource(R.drawable.ic_unselected_bubble);
            nextButton.setText("Next");

        } else if (position == 1) {
            bubble1.setImageResource(R.drawable.ic_unselected_bubble);
            bubble2.setImageResource(R.drawable.ic_selected_bubble);
            bubble3.setImageResource(R.drawable.ic_unselected_bubble);
            bubble4.setImageResource(R.drawable.ic_unselected_bubble);
            bubble5.setImageResource(R.drawable.ic_unselected_bubble);
            nextButton.setText("Next");
        } else if (position == 2) {
            bubble1.setImageResource(R.drawable.ic_unselected_bubble);
            bubble2.setImageResource(R.drawable.ic_unselected_bubble);
            bubble3.setImageResource(R.drawable.ic_selected_bubble);
            bubble4.setImageResource(R.drawable.ic_unselected_bubble);
            bubble5.setImageResource(R.drawable.ic_unselected_bubble);
            nextButton.setText("Next");
        } else if (position == 3) {
            bubble1.setImageResource(R.drawable.ic_unselected_bubble);
            bubble2.setImageResource(R.drawable.ic_unselected_bubble);
            bubble3.setImageResource(R.drawable.ic_unselected_bubble);
            bubble4.setImageResource(R.drawable.ic_selected_bubble);
            bubble5.setImageResource(R.drawable.ic_unselected_bubble);
            nextButton.setText("Next");
        } else if (position == 4) {
            bubble1.setImageResource(R.drawable.ic_unselected_bubble);
            bubble2.setImageResource(R.drawable.ic_unselected_bubble);
            bubble3.setImageResource(R.drawable.ic_unselected_bubble);
            bubble4.setImageResource(R.drawable.ic_unselected_bubble);
            bubble5.setImageResource(R.drawable.ic_selected_bubble);
            nextButton.setText("Close");
        }
        // A new listener replaces the previous one on each call, capturing this position. Clicking
        // on page 4 dismisses the dialog, and on any other page it advances by one.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 4) {
                    getDialog().dismiss();
                } else {
                    viewPager.setCurrentItem(position + 1);
                }
            }
        });


    }

    private void setViews() {
        bubble1 = view.findViewById(R.id.bubble1);
        bubble2 = view.findViewById(R.id.bubble2);
        bubble3 = view.findViewById(R.id.bubble3);
        bubble4 = view.findViewById(R.id.bubble4);
        bubble5 = view.findViewById(R.id.bubble5);
        nextButton = view.findViewById(R.id.next_button);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Screen size comes from the activity's resources, so the window matches the display in
        // pixels.
        DisplayMetrics metric = getActivity().getResources().getDisplayMetrics();
        int width = metric.widthPixels; // get the width of screen(in pixels)
        int height = metric.heightPixels;
        getDialog().getWindow().setLayout(width, height);

    }


}
