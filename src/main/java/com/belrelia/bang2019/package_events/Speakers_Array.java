/*
 * Holds one speaker as six strings fixed at construction. Getters expose name, image, description
 * and designation, while id and status stay package-private with no accessor.
 */
package com.belrelia.bang2019.package_events;

/**
 * A speaker entry with every field held as a String.
 */
public class Speakers_Array
{
    String id, name, image, description, designation, status;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getDesignation() {
        return designation;
    }

    /**
     * Arguments are stored in the order given, and all are strings, so a call that swaps
     * description and designation compiles and files them wrongly.
     */
    public Speakers_Array(String id, String name, String image, String description, String designation, String status) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.description = description;
        this.designation = designation;
        this.status = status;
    }
}
