/*
 * Shows session cards in a RecyclerView and lets the user give each card a duration through a
 * shared hours/minutes/seconds picker dialog, toggling the card's selection when Set is pressed.
 * Tapping a card title points the dialog's title and Set button at that card and then shows the
 * dialog. The picker values live in adapter fields, so they carry over from one card and one
 * opening to the next. Selecting a card stores its time on the item, appends it to
 * selectedCardItems and writes the summed duration of all selected cards to the supplied TextView;
 * deselecting removes it. The line adapter is attached to its RecyclerView and notified on each
 * change.
 */
package com.example.rbxproject.Session;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {
    public ArrayList<SessionItem> cardItems;
    private AlertDialog alertDialog;
    private Context mContext;
    private SessionLineAdapter lineAdapter;
    /**
     * Cards currently selected, in selection order; their full-time seconds are summed for the
     * duration text.
     */
    public List<SessionItem> selectedCardItems = new ArrayList<>();
    private SelectedSessionItems selectedSessionItems = new SelectedSessionItems();

    /**
     * Views of the timer dialog; setUpDialogPopUp reassigns them on each run, so every card uses
     * the dialog built most recently.
     */
    private NumberPicker hoursPicker;
    private android.widget.NumberPicker minutesPicker;
    private android.widget.NumberPicker secondsPicker;
    private TextView durationTextView;
    private TextView timerTitle;
    private CardView setButton;
    /**
     * Last values from the pickers; they persist between dialog openings.
     */
    private int hourVal = 0;
    private int minVal = 0;
    private int secVal = 0;
    /**
     * Whether Set may select a card. It becomes true when any picker moves to a nonzero value, and
     * false when one moves to zero while the other two remembered values are zero. Being a field,
     * it starts false and keeps its state between openings.
     */
    private boolean isSetTimeAllowed;
    /**
     * Scratch values in seconds, written only by the Set handler just before the item's full time
     * is stored.
     */
    private int hours, minutes, seconds;
    /**
     * Given to each item as its position on Set; the Set handler decrements it on each
     * deselection.
     */
    public int count = 0;
    private RecyclerView lineRecyclerView;

    /**
     * The given list is kept by reference, so changes made to cardList elsewhere appear here after
     * a notify.
     */
    public SessionAdapter(ArrayList<SessionItem> cardList, Context mContext, TextView durationTextView, SessionLineAdapter sessionLineAdapter, RecyclerView lineRecyclerView) {
        cardItems = cardList;
        this.mContext = mContext;
        this.durationTextView = durationTextView;
        lineAdapter = sessionLineAdapter;
        this.lineRecyclerView = lineRecyclerView;
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder {
        public TextView card_title;
        public ImageView checkbox;
        public RelativeLayout rl_background_card_view_background;
        public ColorStateList defaultTitleColors;

        public SessionViewHolder(@NonNull final View itemView) {
            super(itemView);
            card_title = itemView.findViewById(R.id.session_item_card);
            // Captured before any recolouring so that a deselected card can get its original title
            // colours back.
            defaultTitleColors = card_title.getTextColors();
            rl_background_card_view_background = itemView.findViewById(R.id.rl_background_card_view_background);

        }
    }


    /**
     * Builds the timer dialog, limits the pickers to 0–99 hours and 0–59 minutes and seconds, and
     * installs listeners that record each value and keep isSetTimeAllowed current. It must run
     * before any title is tapped, because the click handlers use alertDialog, timerTitle and
     * setButton.
     */
    private void setUpDialogPopUp(ViewGroup parent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        ViewGroup viewGroup = parent.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.timer_layout, viewGroup, false);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // Transparent window background, so the window draws nothing behind the inflated layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        hoursPicker = dialogView.findViewById(R.id.hours_picker);
        minutesPicker = dialogView.findViewById(R.id.minutes_picker);
        secondsPicker = dialogView.findViewById(R.id.seconds_picker);
        setButton = dialogView.findViewById(R.id.setTimer_cardView);
        timerTitle = dialogView.findViewById(R.id.title);
        // Dimmed until a picker holds a nonzero value; the alpha is only a visual cue, and
        // isSetTimeAllowed is what actually gates Set.
        setButton.setAlpha(0.5f);

        // set default values however you like
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(99);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        // Show the values kept from the last opening.
        hoursPicker.setValue(hourVal);
        minutesPicker.setValue(minVal);
        secondsPicker.setValue(secVal);

        // Pads to two digits, so 7 shows as 07.
        hoursPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hourVal = newVal;
                if (newVal != 0) {
                    setButton.setAlpha(1f);
                    isSetTimeAllowed = true; //activate the set option
                } else if (newVal == 0) {
                    // Example: with minVal 0 and secVal 30, turning hours back to 0 leaves Set
                    // enabled because seconds are still nonzero.
                    if (minVal == 0 && secVal == 0) {
                        setButton.setAlpha(0.5f);
                        isSetTimeAllowed = false;  // do not activate the set option
                    }
                }

            }
        });


        minutesPicker.setFormatter(new android.widget.NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        secondsPicker.setFormatter(new android.widget.NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0) {
            setButton.setAlpha(0.5f);
        }

        // Same rule as the hours listener, checking hours and seconds instead.
        minutesPicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                minVal = newVal;
                if (newVal != 0) {
                    setButton.setAlpha(1f);
                    isSetTimeAllowed = true;
                } else if (newVal == 0) {
                    if (hourVal == 0 && secVal == 0) {
                        setButton.setAlpha(0.5f);
                        isSetTimeAllowed = false;
                    }
                }
            }
        });
        secondsPicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                secVal = newVal;

                if (newVal != 0) {
                    setButton.setAlpha(1f);
                    isSetTimeAllowed = true;
                } else if (newVal == 0) {
                    if (hourVal == 0 && minVal == 0) {
                        setButton.setAlpha(0.5f);
                        isSetTimeAllowed = false;
                    }
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return cardItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final SessionViewHolder holder, int position) {
        final SessionItem currentItem = cardItems.get(position);
        holder.card_title.setText(currentItem.getTitle());
        // The colour is reset from the item's selected flag on every bind, because a recycled
        // holder may still carry the colour of another card.
        if (currentItem.isSelected()) {
            holder.card_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.card_title.setTextColor(holder.defaultTitleColors);
        }

        // The Set listener is reattached on every tap so that it closes over this card and holder;
        // the dialog itself is shared by all cards.
        holder.card_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set the title of the alert dialog to the name the card is
                timerTitle.setText(currentItem.getTitle());

                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With every picker at zero, Set selects nothing; it still deselects.
                        if (!isSetTimeAllowed && !currentItem.isSelected()) {
                            return;
                        }
                        // Deselecting also overwrites the item's stored time with the current
                        // picker values before the item is removed.
                        currentItem.setSelected(!currentItem.isSelected());
                        // Example: 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725 full-time seconds.
                        hours = hourVal * 3600;
                        minutes = minVal * 60;
                        seconds = secVal;
                        currentItem.setTotalSeconds(secVal);
                        currentItem.setTotalMinutes(minVal);
                        currentItem.setTotalHours(hourVal);
                        currentItem.setFullTimeSeconds(hours + minutes + seconds);
                        currentItem.setPosition(count);
                        // Cleared first; only the selecting branch writes a new total, so after a
                        // deselection the text stays empty.
                        durationTextView.setText("");

                        if (currentItem.isSelected()) {
                            // Running total of every selected card, this one included.
                            int totalSec = currentItem.getFullTimeSeconds();
                            // The sum is taken before this card is added to the list, so the card
                            // is counted once, through currentItem.
                            for (SessionItem item : selectedCardItems) {
                                totalSec += item.getFullTimeSeconds();
                            }

                            selectedCardItems.add(currentItem);
                            lineAdapter.notifyDataSetChanged();
                            holder.card_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            // Fields are not zero-padded: 3815 seconds shows as Duration: 1:3:35.
                            durationTextView.setText("Duration: " + totalSec / 3600 + ":" + totalSec % 3600 / 60 + ":" + totalSec % 60);

                        } else if (!currentItem.isSelected()) {
                            count--;
                            lineAdapter.notifyDataSetChanged();
                            // remove(Object) drops the first entry that matches by equals.
                            selectedCardItems.remove(currentItem);
                            holder.card_title.setTextColor(holder.defaultTitleColors);
                        }
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

    }

    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())

                .inflate(R.layout.session_card_view, parent, false);

        // Each new view holder reattaches the line adapter and rebuilds the dialog, replacing the
        // previous dialog and picker fields.
        lineRecyclerView.setAdapter(lineAdapter);

        setUpDialogPopUp(parent);
        return new SessionViewHolder(v);
    }

}
