/*
 * Holds one committee member as five package-private strings, set once in the constructor. Only
 * name, designation and image have getters, so id and status can be read only from within this
 * package.
 */
package com.belrelia.bang2019.package_committee;

/**
 * A committee member entry with every field held as a String.
 */
public class Committee_Array
{
    String id, name, designation, image, status;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getImage() {
        return image;
    }

    public Committee_Array(String id, String name, String designation, String image, String status) {
        this.id = id;
        this.name = name;
        this.designation = designation;
        this.image = image;
        this.status = status;
    }
}
