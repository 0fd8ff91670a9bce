/*
 * Mutable holder for one beat entry: an integer frequency, an integer isoBeat and a display name,
 * all set by the constructor.
 */
package com.example.rbxproject.OtherClasses;

public class TrackItems {

    /**
     * Public as well as reachable through getFrequency and setFrequency, so callers may change it
     * directly.
     */
    public int frequency;
    private int isoBeat;
    private String beatName;

    public TrackItems(int frequency, int isoBeat, String nameOfBeat) {
        this.frequency = frequency;
        this.isoBeat = isoBeat;
        beatName = nameOfBeat;
    }

    public String getBeatName() {
        return beatName;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getIsoBeat() {
        return isoBeat;
    }

    public void setBeatName(String beatName) {
        this.beatName = beatName;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setIsoBeat(int isoBeat) {
        this.isoBeat = isoBeat;
    }
}
