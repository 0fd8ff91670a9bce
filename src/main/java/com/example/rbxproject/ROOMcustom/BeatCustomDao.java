/*
 * Room DAO for beat_custom_table: inserts, updates and deletes single beats, clears the table, and
 * exposes all beats as LiveData that refreshes after writes.
 */
package com.example.rbxproject.ROOMcustom;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface BeatCustomDao {

    @Insert
    void insert(BeatCustom beatCustom);

    /**
     * Update and delete find the row by its id.
     */
    @Update
    void update(BeatCustom beatCustom);

    @Delete
    void delete(BeatCustom beatCustom);

    @Query("DELETE FROM beat_custom_table")
    void deleteAllBeats();

    /**
     * Newest first, like the session beats made alongside them.
     */
    @Query("SELECT * FROM beat_custom_table ORDER BY id DESC")
    LiveData<List<BeatCustom>> getAllBeats();
}
