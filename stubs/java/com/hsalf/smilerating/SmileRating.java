// Stand-in for SmileyRating (com.hsalf.smilerating), which no registry here serves.
// Written from the app's calls (Fragment_FeedBack): five faces from TERRIBLE to GREAT; a touch
// selects the face under the finger and reports it to the OnSmileySelectionListener.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public static final int NONE = -1;
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private static final int FACES = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mouth = new Path();
    private int selected = NONE;
    private OnSmileySelectionListener listener;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getSelectedSmile() {
        return selected;
    }

    public void setSelectedSmile(int smiley) {
        boolean reselected = smiley == selected;
        selected = smiley;
        invalidate();
        if (listener != null) {
            listener.onSmileySelected(smiley, reselected);
        }
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only lifting the finger selects here; the real view also follows a drag and animates
        // between faces.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int face = (int) (event.getX() / (getWidth() / (float) FACES));
            setSelectedSmile(Math.max(TERRIBLE, Math.min(GREAT, face)));
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * FACES, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) FACES;
        float r = Math.min(cell, getHeight()) * 0.4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < FACES; i++) {
            float cx = cell * (i + 0.5f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selected ? 0xFFFFC107 : 0xFFE0E0E0);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFF424242);
            canvas.drawCircle(cx - r * 0.35f, cy - r * 0.25f, r * 0.1f, paint);
            canvas.drawCircle(cx + r * 0.35f, cy - r * 0.25f, r * 0.1f, paint);
            // The mouth bends from a frown (TERRIBLE) to a smile (GREAT).
            mouth.reset();
            mouth.moveTo(cx - r * 0.45f, cy + r * 0.4f);
            mouth.quadTo(cx, cy + r * 0.4f + (i - OKAY) * r * 0.2f, cx + r * 0.45f, cy + r * 0.4f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mouth, paint);
        }
    }
}
