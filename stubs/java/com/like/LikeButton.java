// Stand-in for LikeButton (com.like), which no registry here serves.
// Written from the app's calls (Adapter_Gallery_Activity): a heart that a tap turns on or off,
// telling its OnLikeListener; filled red when liked, a grey outline when not.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    /**
     * A tap flips the state and tells the listener with no burst animation, unlike the real
     * button.
     */
    @Override
    public boolean performClick() {
        setLiked(!liked);
        if (listener != null) {
            if (liked) {
                listener.liked(this);
            } else {
                listener.unLiked(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(getWidth(), getHeight()) * 0.8f;
        float x = getWidth() / 2f;
        float y = (getHeight() - s) / 2f;
        heart.reset();
        heart.moveTo(x, y + s * 0.3f);
        heart.cubicTo(x - s * 0.1f, y, x - s * 0.5f, y, x - s * 0.5f, y + s * 0.3f);
        heart.cubicTo(x - s * 0.5f, y + s * 0.6f, x - s * 0.1f, y + s * 0.75f, x, y + s);
        heart.cubicTo(x + s * 0.1f, y + s * 0.75f, x + s * 0.5f, y + s * 0.6f, x + s * 0.5f, y + s * 0.3f);
        heart.cubicTo(x + s * 0.5f, y, x + s * 0.1f, y, x, y + s * 0.3f);
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(liked ? 0xFFE53935 : 0xFF757575);
        canvas.drawPath(heart, paint);
    }
}
