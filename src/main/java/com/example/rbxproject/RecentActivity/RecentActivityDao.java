/*
 * Room data access for recent_activity_table: insert, update and delete of one row, a delete of
 * every row, and an observable read of all rows.
 */
package com.example.rbxproject.RecentActivity;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RecentActivityDao {
    @Insert
    void insert(RecentActivityBeat recentActivityBeat);

    @Update
    void update(RecentActivityBeat recentActivityBeat);

    @Delete
    void delete(RecentActivityBeat recentActivityBeat);

    @Query("DELETE FROM recent_activity_table")
    void deleteAllBeats();

    /**
     * Returns the newest beats first by id, and the LiveData emits again whenever the table
     * changes.
     */
    @Query("SELECT * FROM recent_activity_table ORDER BY id DESC")
    LiveData<List<RecentActivityBeat>> getAllBeats();
}
