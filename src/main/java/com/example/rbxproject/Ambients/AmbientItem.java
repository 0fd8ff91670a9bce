/*
 * Mutable holder for one ambient sound: an image resource id, a title, a sound value, a volume, a
 * playing flag, slider progress and an id. The volume screen adapter binds its rows from these
 * items and uses the id to find the same sound's entry, view holder and player on the home
 * adapter.
 */
package com.example.rbxproject.Ambients;

public class AmbientItem {
    /**
     * Passed to setButtonDrawable by the volume screen adapter, so it must be a drawable resource
     * id.
     */
    private int mImage;
    private String mTextTitle;
    private int sound;
    private float soundVolume;
    private boolean isPlaying;
    private int progress;
    /**
     * The volume screen adapter uses this as the lookup key into the home adapter's items and view
     * holders, and to pick one of its twenty numbered media fields (ids 0 to 19).
     */
    private int id;

    public AmbientItem(int mImage, String mTextTitle, int sound, float soundVolume, boolean isPlaying, int progress, int id) {
        this.mImage = mImage;
        this.mTextTitle = mTextTitle;
        this.sound = sound;
        this.soundVolume = soundVolume;
        this.isPlaying = isPlaying;
        this.progress = progress;
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public int getSound() {return sound;}

    public float getSoundVolume() { return soundVolume; }

    public int getmImage() {
        return mImage;
    }

    public String getmTextTitle() {
        return mTextTitle;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setSoundVolume(float soundVolume) { this.soundVolume = soundVolume; }

    public void setmImage(int mImage) {
        this.mImage = mImage;
    }

    public void setmTextTitle(String mTextTitle) {
        this.mTextTitle = mTextTitle;
    }
}
