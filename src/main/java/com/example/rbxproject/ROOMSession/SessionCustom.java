/*
 * Mutable model of a custom session: a title, a description and a list of SessionCustomBeat items,
 * plus an integer id. The constructor leaves id at 0 until setId is called. It stores the given
 * list by reference, so later changes to that list show through getSessionItems.
 */
package com.example.rbxproject.ROOMSession;

import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;

import java.util.List;

public class SessionCustom {

    private int id;

    private String title;

    private String description;

    private List<SessionCustomBeat> sessionItems;

    public SessionCustom(String title,  List<SessionCustomBeat> sessionItems, String description) {
        this.title = title;
        this.sessionItems = sessionItems;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<SessionCustomBeat> getSessionItems() {
        return sessionItems;
    }


    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setSessionItems(List<SessionCustomBeat> sessionItems) {
        this.sessionItems = sessionItems;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
