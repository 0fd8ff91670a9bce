/*
 * Room database holding recent_activity_table at schema version 1, handed out as a single lazily
 * built instance. getInstance builds it from the application context, so no Activity is kept
 * alive. If the version changes without a migration, the tables are dropped and recreated. It also
 * registers a callback that starts PopulateDbAsyncTask when the database file is first created.
 */
package com.example.rbxproject.RecentActivity;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {RecentActivityBeat.class}, version = 1, exportSchema = false)
public abstract class RecentActivityDatabase extends RoomDatabase {

    private static RecentActivityDatabase instance;

    public abstract RecentActivityDao recentActivityDao();

    // synchronized keeps two threads calling at once from building two instances.
    public static synchronized RecentActivityDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), RecentActivityDatabase.class, "recent_activity_table")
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
            // onCreate runs only when the database file is first created, not on later opens. It
            // reads instance, which getInstance has already assigned by the time Room first opens
            // the file.
            new PopulateDbAsyncTask(instance).execute();
        }
    };

    private static class PopulateDbAsyncTask extends AsyncTask<Void, Void, Void> {
        private RecentActivityDao recentActivityDao;

        private PopulateDbAsyncTask(RecentActivityDatabase db) {
            recentActivityDao = db.recentActivityDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }
}
