/*
 * Room DAO for session_custom_table: single-row insert, update and delete, a full clear, and a
 * LiveData of every row, highest id first, that updates when the table changes.
 */
package com.example.rbxproject.ROOMSession;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SessionCustomDao {

    @Insert
    void insert(SessionCustom sessionCustom);

    @Update
    void update(SessionCustom sessionCustom);

    @Delete
    void delete(SessionCustom sessionCustom);

    @Query("DELETE FROM session_custom_table")
    void deleteAllSessions();

    @Query("SELECT * FROM session_custom_table ORDER BY id DESC")
    LiveData<List<SessionCustom>> getAllSessions();
}
