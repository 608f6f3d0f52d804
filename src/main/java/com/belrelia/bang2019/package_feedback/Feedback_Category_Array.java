/*
 * Describes one feedback category as five strings. Everything but status is fixed at construction,
 * and status alone can be rewritten through setStatus so a chooser can change its pick in place.
 */
package com.belrelia.bang2019.package_feedback;

/**
 * A feedback category with its two icons; status "1" marks the chosen category.
 */
public class Feedback_Category_Array
{
    String id, category, category_image, fade_image, status;

    public String getCategory() {
        return category;
    }

    public String getCategory_image() {
        return category_image;
    }

    public String getFade_image() {
        return fade_image;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Marks or unmarks this category. Keeping at most one row at "1" is left to the caller, since
     * this setter touches only this object.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public Feedback_Category_Array(String id, String category, String category_image, String fade_image, String status) {
        this.id = id;
        this.category = category;
        this.category_image = category_image;
        this.fade_image = fade_image;
        this.status = status;
    }
}
