/*
 * Declares the operations on the session_custom_beat table: single-row insert, update and delete,
 * clearing every row, and an observable list ordered by id.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SessionCustomBeatDao {

    @Insert
    void insert (SessionCustomBeat sessionCustomBeat);

    @Update
    void update (SessionCustomBeat sessionCustomBeat);

    /**
     * The row is matched by primary key alone, so the other fields of the passed object do not
     * affect which row is removed.
     */
    @Delete
    void delete (SessionCustomBeat roomSessionCustomBeat);

    @Query("DELETE FROM session_custom_beat")
    void deleteAllSessions ();

    /**
     * Highest id first, and the returned LiveData runs the query again whenever the table changes.
     */
    @Query("SELECT * FROM session_custom_beat ORDER BY id DESC")
    LiveData<List<SessionCustomBeat>> getAllSessions ();
}
