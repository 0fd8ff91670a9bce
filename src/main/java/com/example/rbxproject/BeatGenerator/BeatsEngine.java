/*
 * Contract for a tone source that starts, stops, reports playback and releases.
 */
package com.example.rbxproject.BeatGenerator;

public interface BeatsEngine{
    public void stop();
    public void start();
    public boolean getIsPlaying();
    public void release();


}
