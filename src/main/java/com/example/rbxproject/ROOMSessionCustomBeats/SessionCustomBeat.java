/*
 * Mutable holder for one custom beat: a nullable title, two float values named left and right, a
 * selection flag, hour, minute and second counts, a full-time seconds value, a position and an id.
 * The constructor sets only title, left and right, and every other field keeps its default until a
 * setter fills it in, as the DAO does when it reads a row.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import androidx.annotation.Nullable;

public class SessionCustomBeat {

    @Nullable   private String title;
                private float left;
                private float right;
                /**
                 * Starts false; the DAO stores it as 1 or 0 and reads any nonzero value back as
                 * true.
                 */
                private boolean isSelected=false;
                private int totalSeconds;
                private int totalMinutes;
                private int totalHours;
                private int fullTimeSeconds;
                private int position;
                /**
                 * Stays 0 until set; the DAO's insert turns 0 into NULL so SQLite assigns the id.
                 */
                private int id;

    /**
     * The DAO's read path calls this constructor and then the setters, so a new persisted field
     * needs a setter or a constructor parameter to be filled from a row.
     */
    public SessionCustomBeat( String title, float left, float right) {
        this.title = title;
        this.left = left;
        this.right = right;
    }


    public int getFullTimeSeconds() {
        return fullTimeSeconds;
    }

    public int getId() {
        return id;
    }

    public float getLeft() {
        return left;
    }

    public int getPosition() {
        return position;
    }

    public float getRight() {
        return right;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalHours() {
        return totalHours;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFullTimeSeconds(int fullTimeSeconds) {
        this.fullTimeSeconds = fullTimeSeconds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalHours(int totalHours) {
        this.totalHours = totalHours;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }
}
