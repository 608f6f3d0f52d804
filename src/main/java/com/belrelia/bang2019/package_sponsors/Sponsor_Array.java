/*
 * Stores a sponsor's four text values unchanged. Only image has a getter; id, sponser_name and
 * status are kept without one.
 */
package com.belrelia.bang2019.package_sponsors;

/**
 * A sponsor entry with every field held as a String.
 */
public class Sponsor_Array
{
    String id, image, sponser_name, status;

    public String getImage() {
        return image;
    }

    public Sponsor_Array(String id, String image, String sponser_name, String status) {
        this.id = id;
        this.image = image;
        this.sponser_name = sponser_name;
        this.status = status;
    }
}
