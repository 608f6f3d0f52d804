/*
 * Holds one LVH category as five strings set once in the constructor. There are no setters, and
 * status is stored without a getter.
 */
package com.belrelia.bang2019.package_lvh;

/**
 * One LVH category: its id, name and the two tab icons (normal and selected).
 */
public class LvhCategoryArray {
    String id;
    String category;
    String category_image;
    String fade_image;
    String status;

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_image() {
        return category_image;
    }

    public String getFade_image() {
        return fade_image;
    }

    /**
     * Both icon arguments are plain strings, so a call that swaps category_image and fade_image
     * compiles and shows the icons in each other's place.
     */
    public LvhCategoryArray(String id, String category, String category_image, String fade_image, String status) {
        this.id = id;
        this.category = category;
        this.category_image = category_image;
        this.fade_image = fade_image;
        this.status = status;
    }
}
