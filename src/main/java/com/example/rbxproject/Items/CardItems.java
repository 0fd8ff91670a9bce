/*
 * Holds the values for one home card: the constructor sets the three fields and the class has only
 * getters, so an item never changes after it is made.
 */
package com.example.rbxproject.Items;

/**
 * One card on the home page: a category of the beat library or a breathwork technique. It holds
 * a drawable resource id, a title and a second line (for example "11 Beats", or "" for none).
 */
public class CardItems {

    private int mImageResource;
    private String mTitle;
    private String mDescription;

    public CardItems(int imageResource, String title, String description) {
        this.mImageResource = imageResource;
        this.mTitle = title;
        this.mDescription = description;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
