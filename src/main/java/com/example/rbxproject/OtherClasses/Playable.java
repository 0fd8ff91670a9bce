/*
 * Callback pair for reacting to a track starting or pausing.
 */
package com.example.rbxproject.OtherClasses;

public interface Playable {

    void onTrackPlay();

    void onTrackPause();

}
