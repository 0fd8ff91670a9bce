/*
 * Room entity for beat_custom_table. Room reads and writes it through the getters, and after
 * building a row with the four-argument constructor it assigns id through setId.
 */
package com.example.rbxproject.ROOMcustom;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A beat the user made: carrier and beat frequencies are kept as strings of the floats parsed from
 * what was typed ("200" is kept as "200.0"), and are parsed to float when the beat is played.
 */
@Entity(tableName = "beat_custom_table")
public class BeatCustom {

    /**
     * Left at 0 by the constructor; the DAO's insert turns 0 into NULL so that SQLite assigns the
     * next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String title;

    private String description;

    /**
     * Must hold text that Float.valueOf can parse, because the adapter parses it when a beat is
     * deleted.
     */
    private String carrierHolder;

    private String beatHolder;

    public BeatCustom(String title, String description, String carrierHolder, String beatHolder) {
        this.title = title;
        this.description = description;
        this.carrierHolder = carrierHolder;
        this.beatHolder = beatHolder;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCarrierHolder() {
        return carrierHolder;
    }

    public String getBeatHolder() {
        return beatHolder;
    }

    public void setId(int id) {
        this.id = id;
    }
}
