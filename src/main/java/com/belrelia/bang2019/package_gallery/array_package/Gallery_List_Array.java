/*
 * Groups one gallery's id, title, count text and click status with the list of its images. All of
 * them are fixed at construction and there are no setters.
 */
package com.belrelia.bang2019.package_gallery.array_package;

import java.util.ArrayList;

/**
 * A gallery with its title, count and images.
 */
public class Gallery_List_Array
{
    String gallery_id, title, total_count, click_status;
    /**
     * Stored as given and not copied, so later changes to the passed list show through
     * getImages_list_arrays.
     */
    ArrayList<Images_List_Array> images_list_arrays;

    public String getGallery_id() {
        return gallery_id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Images_List_Array> getImages_list_arrays() {
        return images_list_arrays;
    }

    public Gallery_List_Array(String gallery_id, String title, String total_count, String click_status, ArrayList<Images_List_Array> images_list_arrays) {
        this.gallery_id = gallery_id;
        this.title = title;
        this.total_count = total_count;
        this.click_status = click_status;
        this.images_list_arrays = images_list_arrays;
    }
}
