/*
 * Sits between callers and the session DAO. Reads come from one LiveData list that is fetched at
 * construction and shared by all callers. Each write starts its own AsyncTask, so the DAO call
 * runs on a background thread and not on the calling one. Writes return nothing; their effect
 * shows up when the shared LiveData list refreshes.
 */
package com.example.rbxproject.ROOMSession;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class SessionCustomRepository {
    private SessionCustomDao sessionCustomDao;
    private LiveData<List<SessionCustom>> allCustomSessions;

    public SessionCustomRepository(Application application) {

        SessionCustomDatabase database = SessionCustomDatabase.getInstance(application);
        sessionCustomDao = database.sessionCustomDao();
        // The query is built once; every caller of getAllCustomSessions gets this same LiveData,
        // which re-runs the query when the table changes.
        allCustomSessions = sessionCustomDao.getAllSessions();
    }

    public void insert(SessionCustom sessionCustom) {
        // Returns at once and the insert runs later on the AsyncTask executor, so a read made
        // right after this call may not yet show the new row.
        new InsertSessionAsyncTask(sessionCustomDao).execute(sessionCustom);

    }

    public void update(SessionCustom sessionCustom) {
        new UpdateSessionAsyncTask(sessionCustomDao).execute(sessionCustom);

    }

    public void delete(SessionCustom sessionCustom) {
        new DeleteSessionAsyncTask(sessionCustomDao).execute(sessionCustom);
    }

    public void deleteAllCustomBeats() {
        // Takes no argument; the DAO's deleteAllSessions runs in the background.
        new DeleteAllSessionsAsyncTask(sessionCustomDao).execute();
    }

    public LiveData<List<SessionCustom>> getAllCustomSessions() {
        return allCustomSessions;
    }

    /**
     * Static nested so the task keeps no reference to the repository, only to the DAO it was
     * given.
     */
    private static class InsertSessionAsyncTask extends AsyncTask<SessionCustom, Void, Void> {
        private SessionCustomDao sessionCustomDao;

        private InsertSessionAsyncTask(SessionCustomDao sessionCustomDao) {
            this.sessionCustomDao = sessionCustomDao;
        }

        @Override
        protected Void doInBackground(SessionCustom... sessionCustoms) {
            // Only the first argument is used; further arguments passed to execute are ignored,
            // and calling execute with none throws ArrayIndexOutOfBoundsException.
            sessionCustomDao.insert(sessionCustoms[0]);
            return null;
        }
    }

    private static class UpdateSessionAsyncTask extends AsyncTask<SessionCustom, Void, Void> {
        private SessionCustomDao sessionCustomDao;

        private UpdateSessionAsyncTask(SessionCustomDao sessionCustomDao) {
            this.sessionCustomDao = sessionCustomDao;
        }

        @Override
        protected Void doInBackground(SessionCustom... sessionCustoms) {
            sessionCustomDao.update(sessionCustoms[0]);
            return null;
        }
    }

    private static class DeleteSessionAsyncTask extends AsyncTask<SessionCustom, Void, Void> {
        private SessionCustomDao sessionCustomDao;

        private DeleteSessionAsyncTask(SessionCustomDao sessionCustomDao) {
            this.sessionCustomDao = sessionCustomDao;
        }

        @Override
        protected Void doInBackground(SessionCustom... sessionCustoms) {
            sessionCustomDao.delete(sessionCustoms[0]);
            return null;
        }
    }

    private static class DeleteAllSessionsAsyncTask extends AsyncTask<Void, Void, Void> {
        private SessionCustomDao sessionCustomDao;

        private DeleteAllSessionsAsyncTask(SessionCustomDao sessionCustomDao) {
            this.sessionCustomDao = sessionCustomDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            sessionCustomDao.deleteAllSessions();
            return null;
        }
    }
}
