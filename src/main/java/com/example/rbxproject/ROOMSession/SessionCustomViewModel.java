/*
 * Survives configuration changes and gives the UI the session list and the write operations,
 * forwarding each one to a single repository built from the Application. Two helpers compare
 * titles with a list the caller supplies: one skips inserting a session whose title is already
 * present, the other deletes the listed session with a matching title.
 */
package com.example.rbxproject.ROOMSession;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class SessionCustomViewModel extends AndroidViewModel {
    private SessionCustomRepository repository;
    private LiveData<List<SessionCustom>> allSessions;

    public SessionCustomViewModel(@NonNull Application application) {
        super(application);
        repository = new SessionCustomRepository(application);
        allSessions = repository.getAllCustomSessions();
    }

    public void insert(SessionCustom sessionCustom) {
        repository.insert(sessionCustom);
    }

    public void insertOfflineSessions(List<SessionCustom> roomSessionsCustom, SessionCustom sessionCustom){
        // The whole list is scanned, and any entry with an equal title blocks the insert; for
        // example, with titles "A" and "B" in the list, a new session titled "B" is not inserted.
        Boolean isExisting=false;
        for (SessionCustom existing : roomSessionsCustom){
            if (sessionCustom.getTitle().equals(existing.getTitle())){
                isExisting=true;
            }
        }
        if (!isExisting){
            insert(sessionCustom);
        }
    }
    public void update(SessionCustom sessionCustom) {
        repository.update(sessionCustom);
    }

    public void delete(SessionCustom sessionCustom) {
        repository.delete(sessionCustom);
    }

    public void deleteAllBeats() {
        repository.deleteAllCustomBeats();
    }

    public void deleteOfflineBeat(List<SessionCustom> roomSessionsCustom, SessionCustom sessionCustom){
        for (SessionCustom existing : roomSessionsCustom){
            if (sessionCustom.getTitle().equals(existing.getTitle())){
                // Deletes the list element, not the argument, so the object removed is the stored
                // one; break stops after the first match, so later entries with the same title
                // stay.
                repository.delete(existing);
                break;
            }
        }
    }

    public LiveData<List<SessionCustom>> getAllSessions() {
        return allSessions;
    }

}
