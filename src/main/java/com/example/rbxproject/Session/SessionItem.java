/*
 * Plain holder: a title set at construction, then a selected flag, hours, minutes, seconds, a
 * total in seconds and a position, each stored exactly as given with no checks.
 */
package com.example.rbxproject.Session;

/**
 * A card of SessionAdapter: a titled item that can be selected with a duration, kept both as
 * hours, minutes and seconds and as a total of seconds.
 */
public class SessionItem {

    private String title;
    private boolean isSelected = false;
    /**
     * The duration fields are independent: setting hours, minutes or seconds does not update
     * fullTimeSeconds, or the other way round, so whoever sets them must keep them in step, e.g. 1
     * h 5 min 9 s with 3909.
     */
    private int totalSeconds;
    private int totalMinutes;
    private int totalHours;
    private int fullTimeSeconds;
    /**
     * Stored as given; nothing here ties it to the item's place in any list.
     */
    private int position;

    public SessionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public int getTotalHours() {
        return totalHours;
    }

    public int getFullTimeSeconds() {
        return fullTimeSeconds;
    }

    public int getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setTotalHours(int totalHours) {
        this.totalHours = totalHours;
    }

    public void setFullTimeSeconds(int fullTimeSeconds) {
        this.fullTimeSeconds = fullTimeSeconds;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
