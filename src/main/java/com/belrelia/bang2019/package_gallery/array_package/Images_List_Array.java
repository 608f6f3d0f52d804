/*
 * Holds one gallery image entry as five strings (an id, an image string, a like status, a like
 * count and a click status) and implements Serializable so instances can be written with Java
 * serialization.
 */
package com.belrelia.bang2019.package_gallery.array_package;

import java.io.Serializable;

public class Images_List_Array implements Serializable
{
    /**
     * These fields are package-private, so code in the same package can read them directly as well
     * as through the getters.
     */
    String image_st, image_id;
    String like_status,like_count,click_status;

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImage_st() {
        return image_st;
    }

    public void setImage_st(String image_st) {
        this.image_st = image_st;
    }

    public String getLike_status() {
        return like_status;
    }

    public void setLike_status(String like_status) {
        this.like_status = like_status;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getClick_status() {
        return click_status;
    }

    public void setClick_status(String click_status) {
        this.click_status = click_status;
    }

    /**
     * Takes the id before the image string, the reverse of the field declaration order, so callers
     * must pass arguments in this order; nothing is checked, so nulls are stored as given.
     */
    public Images_List_Array(String image_id,String image_st,String like_status,String like_count,String click_status ) {
        this.image_id = image_id;
        this.image_st = image_st;
        this.like_status = like_status;
        this.like_count = like_count;
        this.click_status = click_status;
    }
}
