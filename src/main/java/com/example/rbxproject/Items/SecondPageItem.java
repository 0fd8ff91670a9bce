/*
 * Holds one selectable beat entry: title, description, image resource id, identity, carrier and
 * beat frequencies, category name and a locked flag. The title and description have no setters, so
 * they keep the values passed to the constructor, while the other fields can be changed later.
 */
package com.example.rbxproject.Items;

public class SecondPageItem {

    private String mSecondPageTitle, mSecondPageDiscription, categoryName;

    private int image, identity;

    private float carrierFrequency, beatFrequency;

    private boolean isLockedItem;

    /**
     * The arguments are stored as given and in this order, so callers must keep the carrier
     * frequency before the beat frequency and the category name before the locked flag.
     */
    public SecondPageItem(String textTitle, String textDiscription, int mSecondPageImage, int identity, float carrierFrequency, float beatFrequency, String categoryName, boolean isLockedItem){
        this.mSecondPageTitle = textTitle;
        this.mSecondPageDiscription = textDiscription;
        this.image = mSecondPageImage;
        this.identity = identity;
        this.carrierFrequency = carrierFrequency;
        this.beatFrequency = beatFrequency;
        this.categoryName = categoryName;
        this.isLockedItem = isLockedItem;
    }

    public boolean isLockedItem() {
        return isLockedItem;
    }

    public float getBeatFrequency() {
        return beatFrequency;
    }

    public float getCarrierFrequency(){
        return carrierFrequency;
    }
    /**
     * Changes only the flag; nothing in this class reacts to the change.
     */
    public void setLockedItem(boolean lockedItem) {
        isLockedItem = lockedItem;
    }

    public void setIdentity(int identity){
        this.identity = identity;
    }

    public int getIdentity(){
        return identity;
    }

    public String getSecondPageTitle(){
        return mSecondPageTitle;
    }

    public String getSecondPageDiscription(){
        return mSecondPageDiscription;
    }

    public int getImage(){
        return image;
    }

    public void setImage(int image){ this.image = image; }


    public void setBeatFrequency(float beatFrequency) {
        this.beatFrequency = beatFrequency;
    }

    public void setCarrierFrequency(float carrierFrequency) {
        this.carrierFrequency = carrierFrequency;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
