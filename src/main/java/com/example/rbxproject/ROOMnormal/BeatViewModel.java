/*
 * Keeps the favourites for UI screens across configuration changes and forwards every write to
 * BeatRepository. The two offline methods treat the title as the key: they scan a list the caller
 * already holds, then insert or delete through the repository, so the result shows up later in
 * getAllBeats.
 */
package com.example.rbxproject.ROOMnormal;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite beats, shared by the favourites list, the category pages and the player.
 */
public class BeatViewModel extends AndroidViewModel {
    private BeatRepository repository;
    private LiveData<List<Beat>> allBeats;

    public BeatViewModel(@NonNull Application application) {
        super(application);
        // One repository per ViewModel; the database below it is the shared singleton.
        repository = new BeatRepository(application);
        allBeats = repository.getAllBeats();
    }

    public void insert(Beat beat) {
        repository.insert(beat);
    }

    public void update(Beat beat) {
        repository.update(beat);
    }

    public void delete(Beat beat) {
        repository.delete(beat);
    }

    public void deleteAllBeats() {
        repository.deleteAllBeats();
    }

    public LiveData<List<Beat>> getAllBeats() {
        return allBeats;
    }

    /**
     * Inserts only if no stored favourite has the same title, so a beat is saved once.
     */
    public void insertOfflineBeat(ArrayList<Beat> roomBeats, Beat currentBeat) {
        // Checked against the list passed in, not against the table, so the check is only as
        // current as that list; currentBeat's title must be non-null, since equals is called on
        // it.
        for (Beat beat : roomBeats) {
            if (currentBeat.getTitle().equals(beat.getTitle())) {
                return;
            }
        }
        insert(currentBeat);
    }

    /**
     * Deletes the first stored favourite whose title matches; the stored row is deleted, since
     * currentBeat has no id.
     */
    public void deleteOfflineBeat(ArrayList<Beat> roomBeats, Beat currentBeat) {
        for (Beat beat : roomBeats) {
            if (currentBeat.getTitle().equals(beat.getTitle())) {
                delete(beat);
                // Stops at the first match, so if two stored rows share the title, only one is
                // deleted.
                break;
            }
        }
    }
}
