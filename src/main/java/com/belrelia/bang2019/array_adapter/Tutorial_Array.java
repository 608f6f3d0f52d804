/*
 * Holds one tutorial slide's id, image location and status as strings; Adapter_Tutorial_Screen
 * reads only the image.
 */
package com.belrelia.bang2019.array_adapter;

public class Tutorial_Array {

    String slider_image, slider_id, slider_status;

    public String getSlider_image() {
        return slider_image;
    }

    public void setSlider_image(String slider_image) {
        this.slider_image = slider_image;
    }

    public String getSlider_id() {
        return slider_id;
    }

    public void setSlider_id(String slider_id) {
        this.slider_id = slider_id;
    }

    public String getSlider_status() {
        return slider_status;
    }

    public void setSlider_status(String slider_status) {
        this.slider_status = slider_status;
    }

    /**
     * The parameter order is id, image, status, which differs from the order in which the fields
     * are declared.
     */
    public Tutorial_Array(String slider_id, String slider_image, String slider_status) {
        this.slider_id = slider_id;
        this.slider_image = slider_image;
        this.slider_status = slider_status;
    }
}
