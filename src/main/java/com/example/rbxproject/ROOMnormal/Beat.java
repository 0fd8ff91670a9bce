/*
 * Room entity for one row of beats_table: a beat with a title, description, category, identity
 * number, two float values named carrier and beat, and a locked flag. Title, description and
 * identity have no setters, so they are fixed at construction.
 */
package com.example.rbxproject.ROOMnormal;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "beats_table")
public class Beat {


    /**
     * With autoGenerate, an id of 0 counts as unset on insert and SQLite assigns the next id.
     * Objects built by the constructor therefore carry 0 until they are read back.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String title;

    private String description;

    private int identity;

    private String category;

    private float carrier;

    private float beat;

    private boolean isLocked;

    /**
     * There is no id parameter, so Room fills id through setId when it loads rows.
     */
    public Beat(String title, String description, int identity, String category, float carrier, float beat,boolean isLocked) {
        this.title = title;
        this.description = description;
        this.identity = identity;
        this.category = category;
        this.carrier = carrier;
        this.beat = beat;
        this.isLocked=isLocked;
    }

    public float getBeat() {
        return beat;
    }

    public float getCarrier() {
        return carrier;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getIdentity() {
        return identity;
    }

    public String getTitle() {
        return title;
    }

    public void setBeat(float beat) {
        this.beat = beat;
    }

    public void setCarrier(float carrier) {
        this.carrier = carrier;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

}
