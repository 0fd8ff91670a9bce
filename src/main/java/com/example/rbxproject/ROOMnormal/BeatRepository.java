/*
 * Sits between BeatViewModel and BeatDao. Each write builds a fresh AsyncTask that runs one DAO
 * call on a background thread, while reads share the single LiveData list made in the constructor.
 * Writes return at once, and the new state arrives later through that LiveData rather than through
 * a return value.
 */
package com.example.rbxproject.ROOMnormal;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Wraps the DAO so writes run off the main thread through AsyncTask and reads come back as
 * LiveData.
 */
public class BeatRepository {

    /**
     * Taken from the shared BeatDatabase, so every repository works on the same table.
     */
    private BeatDao beatDao;
    private LiveData<List<Beat>> allBeats;

    public BeatRepository(Application application) {
        BeatDatabase database = BeatDatabase.getInstance(application);
        beatDao = database.beatDao();
        // Fetched once and shared; Room refreshes it after every change to beats_table.
        allBeats = beatDao.getAllBeats();
    }

    public void insert(Beat beat) {
        // A new task per call, because an AsyncTask can be executed only once; execute runs tasks
        // one at a time on a serial background executor, so writes reach the database in call
        // order.
        new InsertBeatAsyncTask(beatDao).execute(beat);
    }

    public void update(Beat beat) {
        new UpdateBeatAsyncTask(beatDao).execute(beat);
    }

    public void delete(Beat beat) {
        new DeleteBeatAsyncTask(beatDao).execute(beat);
    }

    public void deleteAllBeats() {
        // Empties beats_table; observers of getAllBeats then receive an empty list.
        new DeleteAllBeatsAsyncTask(beatDao).execute();
    }

    public LiveData<List<Beat>> getAllBeats() {
        return allBeats;
    }

    /**
     * Static, so a pending task holds only the DAO and not the repository.
     */
    private static class InsertBeatAsyncTask extends AsyncTask<Beat, Void, Void> {
        private BeatDao beatDao;

        private InsertBeatAsyncTask(BeatDao beatDao) {
            this.beatDao = beatDao;
        }

        @Override
        protected Void doInBackground(Beat... beats) {
            // Only the first argument is used; insert always passes exactly one Beat.
            beatDao.insert(beats[0]);
            return null;
        }
    }

    private static class UpdateBeatAsyncTask extends AsyncTask<Beat, Void, Void> {
        private BeatDao beatDao;

        private UpdateBeatAsyncTask(BeatDao beatDao) {
            this.beatDao = beatDao;
        }

        @Override
        protected Void doInBackground(Beat... beats) {
            beatDao.update(beats[0]);
            return null;
        }
    }

    private static class DeleteBeatAsyncTask extends AsyncTask<Beat, Void, Void> {
        private BeatDao beatDao;

        private DeleteBeatAsyncTask(BeatDao beatDao) {
            this.beatDao = beatDao;
        }

        @Override
        protected Void doInBackground(Beat... beats) {
            beatDao.delete(beats[0]);
            return null;
        }
    }

    private static class DeleteAllBeatsAsyncTask extends AsyncTask<Void, Void, Void> {
        private BeatDao beatDao;

        private DeleteAllBeatsAsyncTask(BeatDao beatDao) {
            this.beatDao = beatDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            beatDao.deleteAllBeats();
            return null;
        }
    }
}
