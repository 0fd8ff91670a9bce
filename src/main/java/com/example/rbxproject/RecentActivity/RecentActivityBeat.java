/*
 * Room entity for one row of recent_activity_table, holding a beat's title, description, two float
 * settings, an identifier, a lock flag, an image id and a display position. Room builds it with
 * the six-argument constructor and then sets id, itemPosition and drawableImage through setters,
 * because the constructor leaves those at 0.
 */
package com.example.rbxproject.RecentActivity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "recent_activity_table")

public class RecentActivityBeat {

    /**
     * A beat whose id is still 0 gets a fresh id on insert, and update and delete find their row
     * by this value.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Index of the beat in the adapter's list; the adapter sorts ascending by it and rewrites it
     * after each move.
     */
    private int itemPosition;
    private int drawableImage;
    /**
     * Stored as an integer column, 1 for true and 0 for false.
     */
    private boolean isLocked;
    private int identifier;
    private String title;
    private String description;
    private float carrierHolder;
    private float beatHolder;

    public RecentActivityBeat(String title, String description, float carrierHolder, float beatHolder, int identifier, boolean isLocked) {
        this.title = title;
        this.description = description;
        this.carrierHolder = carrierHolder;
        this.beatHolder = beatHolder;
        this.identifier = identifier;
        this.isLocked = isLocked;
    }

    public float getBeatHolder() {
        return beatHolder;
    }

    public float getCarrierHolder() {
        return carrierHolder;
    }

    public String getDescription() {
        return description;
    }

    public int getDrawableImage() {
        return drawableImage;
    }

    public int getId() {
        return id;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setBeatHolder(float beatHolder) {
        this.beatHolder = beatHolder;
    }

    public void setCarrierHolder(float carrierHolder) {
        this.carrierHolder = carrierHolder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawableImage(int drawableImage) {
        this.drawableImage = drawableImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
