/*
 * Sits between the view model and the recent-activity DAO. Reads come back as one LiveData list,
 * fetched once at construction. Each write is handed to its own AsyncTask so that the DAO call
 * runs off the main thread. The write methods give callers no result or completion signal; their
 * effect shows up only when the observed LiveData refreshes.
 */
package com.example.rbxproject.RecentActivity;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class RecentActivityRepository {

    /**
     * Obtained once from RecentActivityDatabase.getInstance and passed into every task, so all
     * writes and the read go through the same DAO.
     */
    private RecentActivityDao recentActivityDao; //object of interface
    private LiveData<List<RecentActivityBeat>> allRecentActivities;

    public RecentActivityRepository(Application application) {
        RecentActivityDatabase database = RecentActivityDatabase.getInstance(application);
        recentActivityDao = database.recentActivityDao();
        // Kept and returned unchanged, so every caller of getAllRecentActivities observes the same
        // LiveData instance.
        allRecentActivities = recentActivityDao.getAllBeats();
    }

    public void insert(RecentActivityBeat beat) {
        // A new task is needed for each call, because an AsyncTask instance can be executed only
        // once.
        new RecentActivityRepository.InsertRecentBeatAsyncTask(recentActivityDao).execute(beat);
    }

    public void update(RecentActivityBeat beat) {
        new RecentActivityRepository.UpdateRecentActivityAsyncTask(recentActivityDao).execute(beat);
    }

    public void delete(RecentActivityBeat beat) {
        new RecentActivityRepository.DeleteRecentBeatAsyncTask(recentActivityDao).execute(beat);
    }

    public void deleteAllBeats() {
        new RecentActivityRepository.DeleteAllRecentBeatsAsyncTask(recentActivityDao).execute();
    }

    public LiveData<List<RecentActivityBeat>> getAllRecentActivities() {
        return allRecentActivities;
    }

    /**
     * Static nested so that a task holds only the DAO and no reference to the repository.
     */
    private static class InsertRecentBeatAsyncTask extends AsyncTask<RecentActivityBeat, Void, Void> {

        private RecentActivityDao recentActivityDao;

        private InsertRecentBeatAsyncTask(RecentActivityDao recentActivityDao) {
            this.recentActivityDao = recentActivityDao;
        }

        @Override
        protected Void doInBackground(RecentActivityBeat... recentActivityBeats) {
            // Only the first argument is used; insert, update and delete above each pass exactly
            // one beat.
            recentActivityDao.insert(recentActivityBeats[0]);
            return null;
        }
    }

    private static class UpdateRecentActivityAsyncTask extends AsyncTask<RecentActivityBeat, Void, Void> {

        private RecentActivityDao recentActivityDao;

        private UpdateRecentActivityAsyncTask(RecentActivityDao recentActivityDao) {
            this.recentActivityDao = recentActivityDao;
        }

        @Override
        protected Void doInBackground(RecentActivityBeat... recentActivityBeats) {
            recentActivityDao.update(recentActivityBeats[0]);
            return null;
        }
    }

    private static class DeleteRecentBeatAsyncTask extends AsyncTask<RecentActivityBeat, Void, Void> {

        private RecentActivityDao recentActivityDao;

        private DeleteRecentBeatAsyncTask(RecentActivityDao recentActivityDao) {
            this.recentActivityDao = recentActivityDao;
        }

        @Override
        protected Void doInBackground(RecentActivityBeat... recentActivityBeats) {
            recentActivityDao.delete(recentActivityBeats[0]);
            return null;
        }
    }

    private static class DeleteAllRecentBeatsAsyncTask extends AsyncTask<Void, Void, Void> {

        private RecentActivityDao recentActivityDao;

        private DeleteAllRecentBeatsAsyncTask(RecentActivityDao beatDao) {
            recentActivityDao = beatDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            recentActivityDao.deleteAllBeats();
            return null;
        }
    }
}
