/*
 * Stores one notification as seven strings fixed at construction. Getters cover type, image,
 * title, description and the display date, while id and user are kept without accessors.
 */
package com.belrelia.bang2019.package_notify;

/**
 * One notification row. The date is already formatted for display.
 */
public class Notification_Array {
    String id;
    String title;
    String description;
    String type;
    String user;
    String date_st;
    String image;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate_st() {
        return date_st;
    }

    /**
     * Title comes before description, and type before user. Both pairs are plain strings, so a
     * swapped call compiles and shows the wrong text.
     */
    public Notification_Array(String id, String title, String description, String type, String user, String date_st, String image) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.user = user;
        this.date_st = date_st;
        this.image = image;
    }
}
