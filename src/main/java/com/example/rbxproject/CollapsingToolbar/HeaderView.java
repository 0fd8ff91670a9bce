/*
 * Builds a two-line header in code as a vertical LinearLayout. The top line is a bold, white, 24sp
 * title that ends in an ellipsis when it is too long, and under it is a grey 14sp subtitle. All
 * three constructors go through init, so both child views exist however the header is created, and
 * bindTo only changes their text and the subtitle's visibility.
 */
package com.example.rbxproject.CollapsingToolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.example.rbxproject.R;

/**
 * A title with a smaller line under it, used in a layout as the header of a collapsing toolbar
 * (for example "Sleep" over "11 Beats"). bindTo sets both lines.
 */
public class HeaderView extends LinearLayout {

    /**
     * Set by init from every constructor, so bindTo can rely on both being non-null.
     */
    private TextView title;
    private TextView subTitle;

    public HeaderView(Context context) {
        super(context);
        init(context);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        title = new TextView(context);
        title.setTextColor(ContextCompat.getColor(context, R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setSingleLine(true);
        // Only the title gets an ellipsis; the subtitle is single-line too, but with no ellipsize
        // set it is cut off at the edge.
        title.setEllipsize(TextUtils.TruncateAt.END);

        subTitle = new TextView(context);
        subTitle.setTextColor(ContextCompat.getColor(context, R.color.colorCCCCCC));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subTitle.setSingleLine(true);

        // The title is added first, so in this vertical layout it sits above the subtitle.
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(subTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the title and, under it, the subtitle; an empty subtitle hides its line.
     */
    public void bindTo(String title, String subTitle) {
        this.title.setText(title);
        this.subTitle.setText(subTitle);
        // TextUtils.isEmpty treats null and "" alike, so bindTo("Sleep", null) hides the second
        // line. GONE also drops that line's height, so the title alone sets the header's height.
        this.subTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }
}
