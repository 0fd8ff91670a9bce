/*
 * Creates one repository per ViewModel, passes out its LiveData list and forwards insert and
 * delete unchanged. deleteOfflineBeat searches a list the caller already holds, so it sees only
 * the rows that list contained at the time of the call.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The custom beats as sessions use them (title, carrier as left, beat as right). Each one is
 * saved alongside a BeatCustom of the same title and frequencies.
 */
public class SessionCustomBeatViewModel extends AndroidViewModel {
    private SessionCustomBeatRepository repository;
    private LiveData<List<SessionCustomBeat>> allSessions;

    public SessionCustomBeatViewModel(@NonNull Application application) {
        super(application);
        repository = new SessionCustomBeatRepository(application);
        allSessions = repository.getAllSessionBeats();
    }

    public void insert(SessionCustomBeat sessionCustomBeat) {
        repository.insert(sessionCustomBeat);
    }

    public void delete(SessionCustomBeat sessionCustomBeat) {
        repository.delete(sessionCustomBeat);
    }

    public LiveData<List<SessionCustomBeat>> getAllSessions() {
        return allSessions;
    }

    /**
     * Deletes the first stored beat with the same title and frequencies as pairedBeat, which has
     * no id of its own; the stored row is deleted. Nothing happens if none matches.
     */
    public void deleteOfflineBeat(List<SessionCustomBeat> roomBeats, SessionCustomBeat pairedBeat) {
        // Linear scan in list order with exact float equality: pairedBeat ("Focus", 200.0, 10.0)
        // matches a stored beat with exactly those values, while a stored right of 10.5 does not.
        for (SessionCustomBeat beat : roomBeats) {
            // pairedBeat's title must not be null, since equals is called on it; a null title on a
            // stored beat simply fails to match.
            if (pairedBeat.getTitle().equals(beat.getTitle())
                    && pairedBeat.getLeft() == beat.getLeft()
                    && pairedBeat.getRight() == beat.getRight()) {
                delete(beat);
                // Stops at the first match, so if several stored beats share title and
                // frequencies, only one is deleted.
                break;
            }
        }
    }
}
