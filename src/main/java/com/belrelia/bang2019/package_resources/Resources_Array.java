/*
 * Holds one resource's six text values exactly as given to the constructor. title, image, desc and
 * video_url have getters; id and status are kept without one. Nothing is checked or converted, so
 * a null value passes straight through.
 */
package com.belrelia.bang2019.package_resources;

/**
 * One resource (news) entry: title, image, HTML description and video url.
 */
public class Resources_Array {
    String id;
    String title;
    String image;
    String desc;
    String video_url;
    String status;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public String getVideo_url() {
        return video_url;
    }

    public Resources_Array(String id, String title, String image, String desc, String video_url, String status) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.desc = desc;
        this.video_url = video_url;
        this.status = status;
    }
}
