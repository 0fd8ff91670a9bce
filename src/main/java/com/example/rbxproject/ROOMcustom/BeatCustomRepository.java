/*
 * Wraps the custom-beat DAO so that callers can queue writes off the main thread and observe every
 * row. Each write method starts a one-shot AsyncTask that calls the matching DAO method in
 * doInBackground. Reads go through one LiveData, fetched in the constructor and returned unchanged
 * by every getAllBeats call.
 */
package com.example.rbxproject.ROOMcustom;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class BeatCustomRepository {
    private BeatCustomDao beatCustomDao;
    private LiveData<List<BeatCustom>> allCustomBeats;

    public BeatCustomRepository(Application application) {
        BeatCustomDatabase database = BeatCustomDatabase.getInstance(application);
        beatCustomDao = database.beatCustomDao();
        // The query object is created once, and LiveData runs it again by itself whenever the
        // table changes while it is observed, so every caller shares one stream.
        allCustomBeats = beatCustomDao.getAllBeats();
    }

    public void insert(BeatCustom beatCustom){
        // execute returns at once and the insert runs later on a background thread, so the new row
        // shows up through the LiveData rather than on return.
        new InsertBeatAsyncTask(beatCustomDao).execute(beatCustom);
    }

    public void update(BeatCustom beatCustom){
        new UpdateBeatAsyncTask(beatCustomDao).execute(beatCustom);
    }

    public void delete(BeatCustom beatCustom){
        new DeleteBeatAsyncTask(beatCustomDao).execute(beatCustom);
    }


    public void deleteAllCustomBeats(){
        new DeleteAllBeatsAsyncTask(beatCustomDao).execute();
    }

    public LiveData<List<BeatCustom>> getAllBeats(){
        return allCustomBeats;
    }

    /**
     * Being static, the task holds no reference to the repository, only to the DAO passed in.
     */
    private static class InsertBeatAsyncTask extends AsyncTask<BeatCustom, Void, Void>{
        private BeatCustomDao beatCustomDao;
        private InsertBeatAsyncTask(BeatCustomDao beatCustomDao) {
            this.beatCustomDao = beatCustomDao;
        }

        @Override
        protected Void doInBackground(BeatCustom... beatCustoms) {
            // Only the first argument is written and any extras are ignored. Calling execute with
            // no arguments throws ArrayIndexOutOfBoundsException here.
            beatCustomDao.insert(beatCustoms[0]);
            return null;
        }
    }

    private static class UpdateBeatAsyncTask extends AsyncTask<BeatCustom, Void, Void>{
        private BeatCustomDao beatCustomDao;
        private UpdateBeatAsyncTask(BeatCustomDao beatCustomDao) {
            this.beatCustomDao = beatCustomDao;
        }

        @Override
        protected Void doInBackground(BeatCustom... beatCustoms) {
            beatCustomDao.update(beatCustoms[0]);
            return null;
        }
    }

    private static class DeleteBeatAsyncTask extends AsyncTask<BeatCustom, Void, Void>{
        private BeatCustomDao beatCustomDao;
        private DeleteBeatAsyncTask(BeatCustomDao beatCustomDao) {
            this.beatCustomDao = beatCustomDao;
        }

        @Override
        protected Void doInBackground(BeatCustom... beatCustoms) {
            beatCustomDao.delete(beatCustoms[0]);
            return null;
        }
    }

    /**
     * Takes no input, since deleteAllBeats clears the whole table.
     */
    private static class DeleteAllBeatsAsyncTask extends AsyncTask<Void, Void, Void>{
        private BeatCustomDao beatCustomDao;
        private DeleteAllBeatsAsyncTask(BeatCustomDao beatCustomDao) {
            this.beatCustomDao = beatCustomDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            beatCustomDao.deleteAllBeats();
            return null;
        }
    }

}
