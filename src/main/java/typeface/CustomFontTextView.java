/*
 * Gives every instance one shared typeface. Each of the three constructors runs init after its
 * superclass constructor, so views made in code and views inflated from XML all get it.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the app's font, assets/fonts/Roboto_Bold.ttf.
 */
public class CustomFontTextView extends AppCompatTextView {

    private static Typeface font;

    public CustomFontTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The static field caches the Typeface for the whole process, so the asset is read only
        // for the first view created.
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Bold.ttf");
        }
        setTypeface(font);
    }
}
