/*
 * RecyclerView adapter showing one row per session beat from three parallel string lists read at
 * the same position: titles, durations in whole seconds, and beat frequencies. The row count comes
 * from the titles list alone, so the other two lists must be at least as long. Each bind formats
 * the duration as hh:mm:ss and the frequency with up to two decimals plus "Hz".
 */
package com.example.rbxproject.ROOMSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    ArrayList<String> allBeats;
    ArrayList<String> allFullTimeSeconds;
    ArrayList<String> allBeatTitles;

    String beatType = "";
    String timeString = "";
    /**
     * Scratch values overwritten on each bind; they hold nothing between rows.
     */
    int hours;
    int minutes;
    int seconds;

    private Context mContext;


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView memberTitle;
        TextView memberTime;
        TextView memberBeat;
        TextView position;

        public ViewHolder(View view) {
            super(view);
            position = view.findViewById(R.id.position);
            memberTime = view.findViewById(R.id.member_time);
            memberTitle = view.findViewById(R.id.member_title);
            memberBeat = view.findViewById(R.id.member_beat);

        }

    }


    public MemberAdapter(ArrayList<String> allBeatTitles, ArrayList<String> allFullTimeSeconds, ArrayList<String> allBeats, Context context) {
        this.allBeatTitles = allBeatTitles;
        this.allFullTimeSeconds = allFullTimeSeconds;
        this.allBeats = allBeats;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_member, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return allBeatTitles.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int pos) {

        holder.memberTitle.setText(allBeatTitles.get(pos));
        // Example: "3725" gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, shown as "01:02:05"; a
        // non-numeric string throws NumberFormatException.
        hours = Integer.parseInt(allFullTimeSeconds.get(pos)) / 3600;
        minutes = Integer.parseInt(allFullTimeSeconds.get(pos)) % 3600 / 60;
        seconds = Integer.parseInt(allFullTimeSeconds.get(pos)) % 60;
        timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        holder.memberTime.setText(timeString);
        // "##.##" drops trailing zeros, so "7.830" shows "7.83Hz" and "10" shows "10Hz"; the
        // decimal separator follows the default locale.
        holder.memberBeat.setText(new DecimalFormat("##.##").format(Float.parseFloat(allBeats.get(pos))) + "Hz");
       // Shows a 1-based index, so position 0 reads "1.".
       holder.position.setText((pos + 1) + ".");

    }

}
