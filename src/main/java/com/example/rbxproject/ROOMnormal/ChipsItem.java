/*
 * Holds a chip's label and selected flag; ChipsAdapter reads both to draw the chip and flips the
 * flag when the selection moves.
 */
package com.example.rbxproject.ROOMnormal;

/**
 * One category chip above the favourites: its label and whether it is the selected one.
 */
public class ChipsItem {

    private String chipText;
    /**
     * Changed only through setSelected; the label has no setter, so it stays as constructed.
     */
    private boolean isSelected;

    public ChipsItem(String chipText, boolean isSelected) {
        this.chipText = chipText;
        this.isSelected = isSelected;
    }

    public String getChipText() {
        return chipText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
