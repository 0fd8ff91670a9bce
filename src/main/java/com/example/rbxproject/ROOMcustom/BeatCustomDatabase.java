/*
 * Keeps one process-wide Room database file named beat_custom_database, built on the first
 * getInstance call and reused after that; its beatCustomDao is the only way to reach
 * beat_custom_table.
 */
package com.example.rbxproject.ROOMcustom;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The user's custom beats. Schema version 1; a version change without a migration wipes them.
 */
@Database(entities = {BeatCustom.class}, version = 1, exportSchema = false)
public abstract class BeatCustomDatabase extends RoomDatabase {

    // Set once and never cleared; later getInstance calls ignore the context they are given.
    private static BeatCustomDatabase instance;

    public abstract BeatCustomDao beatCustomDao();

    // Lazily built singleton on the application context; synchronized so two threads cannot
    // build two instances.
    public static synchronized BeatCustomDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton never
            // holds an activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), BeatCustomDatabase.class, "beat_custom_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
