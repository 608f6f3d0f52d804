// Stand-in for AndroidX appcompat's AppCompatImageView, which zoomage 1.3.1 (ZoomageView) extends.
// AndroidX appcompat's resources clash with the support library's here, so it is left out of the
// build; this class is that name on top of the support library's AppCompatImageView. Only the
// constructors zoomage calls; the methods it calls are inherited.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatImageView extends android.support.v7.widget.AppCompatImageView {

    public AppCompatImageView(Context context) {
        super(context);
    }

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
