/*
 * Gets the shared database once per repository and keeps its DAO and the DAO's live list of
 * session beats, so every getAllSessionBeats caller observes the same LiveData object. Each insert
 * or delete builds a fresh task that holds only the DAO. The task classes are static, so they keep
 * no reference to the repository.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Wraps the DAO so writes run off the main thread through AsyncTask and reads come back as
 * LiveData.
 */
public class SessionCustomBeatRepository {

    private SessionCustomBeatDao sessionCustomBeatDao;
    private LiveData<List<SessionCustomBeat>> allSessionBeats;

    public SessionCustomBeatRepository(Application application) {
        SessionCustomBeatDatabase database = SessionCustomBeatDatabase.getInstance(application);
        sessionCustomBeatDao = database.sessionCustomBeatDao();
        // Fetched once here; Room's LiveData re-runs its query whenever the table changes, so no
        // further call is needed to stay current.
        allSessionBeats = sessionCustomBeatDao.getAllSessions();
    }

    public void insert(SessionCustomBeat sessionCustomBeat) {
        // Returns before the row is written; the change reaches callers later through the
        // LiveData.
        new InsertSessionBeatAsyncTask(sessionCustomBeatDao).execute(sessionCustomBeat);
    }

    public void delete(SessionCustomBeat sessionCustomBeat) {
        new DeleteSessionBeatAsyncTask(sessionCustomBeatDao).execute(sessionCustomBeat);
    }

    public LiveData<List<SessionCustomBeat>> getAllSessionBeats() {
        return allSessionBeats;
    }

    private static class InsertSessionBeatAsyncTask extends AsyncTask<SessionCustomBeat, Void, Void> {
        private SessionCustomBeatDao sessionCustomBeatDao;

        private InsertSessionBeatAsyncTask(SessionCustomBeatDao sessionCustomBeatDao) {
            this.sessionCustomBeatDao = sessionCustomBeatDao;
        }

        @Override
        protected Void doInBackground(SessionCustomBeat... sessionCustomBeats) {
            // Only the first argument is used; the repository always calls execute with exactly
            // one beat.
            sessionCustomBeatDao.insert(sessionCustomBeats[0]);
            return null;
        }
    }

    private static class DeleteSessionBeatAsyncTask extends AsyncTask<SessionCustomBeat, Void, Void> {
        private SessionCustomBeatDao sessionCustomBeatDao;

        private DeleteSessionBeatAsyncTask(SessionCustomBeatDao sessionCustomBeatDao) {
            this.sessionCustomBeatDao = sessionCustomBeatDao;
        }

        @Override
        protected Void doInBackground(SessionCustomBeat... sessionCustomBeats) {
            // Same single-argument use as the insert task.
            sessionCustomBeatDao.delete(sessionCustomBeats[0]);
            return null;
        }
    }
}
