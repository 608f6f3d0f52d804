/*
 * A Robolectric shadow for android-gif-drawable's GifViewUtils. It is active only in tests whose
 * @Config lists it and instruments the library's package.
 */
package com.belrelia.bang2019.events;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for android-gif-drawable: its GIF decoder is a native library built for phones
 * only, so on the JVM a GifImageView shows its resource as a plain ImageView does.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    /**
     * Always returns false and never calls the library's own code.
     */
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
