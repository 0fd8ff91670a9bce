/*
 * Room database with one table of Beat rows, shared by the whole process through getInstance;
 * every caller, such as BeatRepository, reaches the rows only through the BeatDao that beatDao
 * returns.
 */
package com.example.rbxproject.ROOMnormal;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Favourite beats. Schema version 1; a version change without a migration wipes the favourites,
 * because of the destructive fallback below.
 */
@Database(entities = {Beat.class}, version = 1, exportSchema = false)
public abstract class BeatDatabase extends RoomDatabase {

    // Null until the first getInstance call, then the same object for the rest of the process.
    private static BeatDatabase instance;

    public abstract BeatDao beatDao();

    // Lazily built singleton on the application context; synchronized so two threads cannot
    // build two instances.
    public static synchronized BeatDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the static instance from holding on to an Activity;
            // "beat_database" is the file name of the database.
            instance = Room.databaseBuilder(context.getApplicationContext(), BeatDatabase.class, "beat_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
