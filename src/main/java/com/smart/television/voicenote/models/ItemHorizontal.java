package com.smart.television.voicenote.models;

/**
 * One toolbar entry: its label and the drawable resource id of its icon.
 */
public class ItemHorizontal {

    private String description;
    private int imgId;

    public ItemHorizontal(String description, int imgId) {
        this.description = description;
        this.imgId = imgId;
    }

    public String getDescription() {
        return description;
    }

    public int getImgId() {
        return imgId;
    }
}
