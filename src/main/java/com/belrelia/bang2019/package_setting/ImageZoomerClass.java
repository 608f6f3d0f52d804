/*
 * Builds a new full-screen dialog around a ZoomageView created in code and shows it at once.
 * Picasso loads the image in the background, showing the default icon until the image arrives.
 * Each call opens a fresh dialog.
 */
package com.belrelia.bang2019.package_setting;

import android.app.Dialog;
import android.content.Context;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;
import com.belrelia.bang2019.R;

/**
 * Shows an image from its address full screen, where it can be zoomed.
 */
public class ImageZoomerClass {

    public void call_image_dialog(Context context, String image_url) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ZoomageView zoomageView = new ZoomageView(context);
        dialog.setContentView(zoomageView);
        Picasso.get().load(image_url).placeholder(R.mipmap.default_icon).into(zoomageView);
        dialog.show();
    }
}
