/*
 * Room DAO for beats_table: single-row insert, update and delete, a full wipe, and an observable
 * read of every row.
 */
package com.example.rbxproject.ROOMnormal;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface BeatDao {

        @Insert
        void insert(Beat beat);

        @Update
        void update(Beat beat);

        @Delete
        void delete(Beat beat);

        @Query("DELETE FROM beats_table")
        void deleteAllBeats();

        /**
         * While the LiveData is observed, Room re-runs this query off the main thread after each
         * change to beats_table.
         */
        @Query("SELECT * FROM beats_table")
        LiveData<List<Beat>> getAllBeats();

}
