/*
 * Gives the UI the custom-beat repository with an application-scoped lifetime, forwarding each
 * write and sharing the repository's LiveData. Two helpers match beats by title against a list the
 * caller supplies instead of querying the database.
 */
package com.example.rbxproject.ROOMcustom;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public class BeatCustomViewModel extends AndroidViewModel {
    private BeatCustomRepository repository;
    private LiveData<List<BeatCustom>> allBeats;

    public BeatCustomViewModel(@NonNull Application application) {
        super(application);
        repository = new BeatCustomRepository(application);
        allBeats = repository.getAllBeats();

    }

    public void insert(BeatCustom beatCustom){
        repository.insert(beatCustom);
    }

    public void update(BeatCustom beatCustom){
        repository.update(beatCustom);
    }

    public void delete(BeatCustom beatCustom){
        repository.delete(beatCustom);
    }

    public void deleteAllBeats(){
        repository.deleteAllCustomBeats();
    }

    public LiveData<List<BeatCustom>> getAllBeats(){
        return allBeats;
    }

    /**
     * Inserts currentBeat only when no entry in roomBeats has an equal title. For example, with
     * titles [A, B] and a current beat titled B, nothing is inserted. A null title on currentBeat
     * throws NullPointerException.
     */
    public void insertOfflineBeat(ArrayList<BeatCustom> roomBeats, BeatCustom currentBeat) {
        Boolean beatExist = false;
        for (BeatCustom beat : roomBeats) {

            if (currentBeat.getTitle().equals(beat.getTitle())) {
                beatExist = true;
            }

        }
        if (beatExist==false) {
            insert(currentBeat);
        }
    }

    public void deleteOfflineBeat(ArrayList<BeatCustom> roomBeats, BeatCustom currentBeat) {

        // Deletes the first list entry whose title matches and then stops. The entry from
        // roomBeats is passed to delete rather than currentBeat, so the row with that entry's id
        // is the one removed.
        for (BeatCustom beat : roomBeats) {

            if (currentBeat.getTitle().equals(beat.getTitle())) {
               delete(beat);
               break;
            }

        }
    }

}
