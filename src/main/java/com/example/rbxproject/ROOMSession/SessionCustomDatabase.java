/*
 * Room database, schema version 1, holding SessionCustom rows and using Converters for the beat
 * list. One process-wide instance is built lazily by a synchronized getInstance on the application
 * context. A version change without a migration drops and rebuilds the tables, and a creation
 * callback starts a background task holding the DAO.
 */
package com.example.rbxproject.ROOMSession;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {SessionCustom.class}, version = 1)
@TypeConverters({Converters.class})
public abstract class SessionCustomDatabase extends RoomDatabase {

    // The single shared database, null until getInstance first runs.
    private static SessionCustomDatabase instance;

    public abstract SessionCustomDao sessionCustomDao();

    // synchronized keeps two threads from both seeing null and building two databases.
    public static synchronized SessionCustomDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), SessionCustomDatabase.class, "session_custom_database")
                    .fallbackToDestructiveMigration()
                    .addCallback(roomCallback)
                    .build();
        }
        return instance;
    }

    private static Callback roomCallback = new Callback() {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            // onCreate fires when Room first opens the file, which happens lazily after build has
            // returned, so instance is already assigned here.
            new PopulateDbAsyncTask(instance).execute();
        }
    };

    private static class PopulateDbAsyncTask extends AsyncTask<Void, Void, Void> {
        private SessionCustomDao sessionCustomDao;

        private PopulateDbAsyncTask(SessionCustomDatabase db) {
            sessionCustomDao = db.sessionCustomDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
