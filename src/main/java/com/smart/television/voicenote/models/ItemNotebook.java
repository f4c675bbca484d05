package com.smart.television.voicenote.models;

/**
 * One stored note: its row id, its text and its date as "yyyy-MM-dd HH:mm:ss".
 */
public class ItemNotebook {

    private String _id;
    private String description;
    private String date;

    public ItemNotebook(String id, String description, String date) {
        this._id = id;
        this.description = description;
        this.date = date;
    }

    public String get_id() {
        return _id;
    }

    public String get_desc() {
        return description;
    }

    public String get_date() {
        return date;
    }
}
