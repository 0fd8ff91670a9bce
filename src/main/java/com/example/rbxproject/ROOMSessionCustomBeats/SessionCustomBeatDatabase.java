/*
 * Keeps one process-wide Room database for the beat entity, built the first time getInstance is
 * called and reused after that. A version change drops and recreates the tables instead of
 * migrating them. A callback starts a background task whenever a new database file is created.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {SessionCustomBeat.class},version = 1)
public abstract class SessionCustomBeatDatabase extends RoomDatabase {


    private static SessionCustomBeatDatabase instance;
    public  abstract SessionCustomBeatDao sessionCustomBeatDao();

    // synchronized so that two threads calling at once cannot build two databases; the application
    // context keeps the static field from holding an Activity.
    public static synchronized SessionCustomBeatDatabase getInstance(Context context){
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), SessionCustomBeatDatabase.class, "session_custom_beat_database")
                    .fallbackToDestructiveMigration()
                    .addCallback(roomCallback)
                    .build();
        }
        return instance;
    }



    private static RoomDatabase.Callback roomCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            // Runs on creation of a new database file; the task takes its DAO from the static
            // instance.
            new PopulateDbAsyncTask(instance).execute();
        }
    };



    private static class PopulateDbAsyncTask extends AsyncTask<Void, Void, Void> {
        private SessionCustomBeatDao sessionCustomBeatDao;

        private PopulateDbAsyncTask(SessionCustomBeatDatabase db){
            // The DAO is fetched in the constructor, which runs on the calling thread before the
            // background work starts.
            sessionCustomBeatDao=db.sessionCustomBeatDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }
    }

}
