/*
 * Exposes the repository to UI code through an AndroidViewModel, so the observed list and the
 * repository outlive configuration changes. Adds two helpers that match beats by title against a
 * list the caller supplies.
 */
package com.example.rbxproject.RecentActivity;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public class RecentActivityViewModel extends AndroidViewModel {

    private RecentActivityRepository repository;
    private LiveData<List<RecentActivityBeat>> allBeats;

    public RecentActivityViewModel(Application application) {
        super(application);
        repository = new RecentActivityRepository(application);
        allBeats = repository.getAllRecentActivities();
    }

    public void insert(RecentActivityBeat beat) {
        repository.insert(beat);
    }

    public void update(RecentActivityBeat beat) {
        repository.update(beat);
    }

    public void delete(RecentActivityBeat beat) {
        repository.delete(beat);
    }

    public void insertOfflineBeat(ArrayList<RecentActivityBeat> roomBeats, RecentActivityBeat offlineBeat){
        // Inserts only when no beat in roomBeats has the same title. The scan does not stop at a
        // match, and an empty list always leads to an insert.
        Boolean titleExists = false;
        for (RecentActivityBeat roomBeat: roomBeats) {
            if(offlineBeat.getTitle().equals(roomBeat.getTitle())){
                titleExists = true;
            }
        }
        if (!titleExists){
            insert(offlineBeat);
        }
    }

    public void deleteOfflineBeat(ArrayList<RecentActivityBeat> roomBeats, RecentActivityBeat offlineBeat) {
        for (RecentActivityBeat roomBeat: roomBeats) {
            if(offlineBeat.getTitle().equals(roomBeat.getTitle())){
                // The matching beat from roomBeats is deleted, not offlineBeat, and break limits
                // the delete to the first of any beats sharing that title.
                delete(roomBeat);
                break;
            }
        }
    }

    public void deleteAllBeats() {
        repository.deleteAllBeats();
    }

    public LiveData<List<RecentActivityBeat>> getAllBeats() {
        return allBeats;
    }
}
