/*
 * Serializable holder for a list of custom session beats; the list starts empty and the setter
 * replaces it whole.
 */
package com.example.rbxproject.Session;

import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectedSessionItems implements Serializable {
    List<SessionCustomBeat> selectedItem = new ArrayList<>();


    public List<SessionCustomBeat> getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(List<SessionCustomBeat> selectedItem) {
        this.selectedItem = selectedItem;
    }
}
