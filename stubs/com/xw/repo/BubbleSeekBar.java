/* Stand-in for BubbleSeekBar (not served): a seek bar between bsb_min and bsb_max whose bubble shows the value; dragging reports each change. */
package com.xw.repo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bramelix.qcjb.R;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private final float min, max;
    private float progress;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100);
        a.recycle();
        progress = min;
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) listener.onProgressChanged(this, getProgress(), progress, false);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(600, widthMeasureSpec), resolveSize(150, heightMeasureSpec));
    }

    private float thumbX() {
        return 40 + (getWidth() - 80) * (progress - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - 30, x = thumbX();
        paint.setStrokeWidth(10);
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(40, y, getWidth() - 40, y, paint);
        paint.setColor(0xFFFF8A00);
        canvas.drawLine(40, y, x, y, paint);
        canvas.drawCircle(x, y, 22, paint);
        // The bubble is always drawn in this stub, above the thumb and inside the view, while
        // BubbleSeekBar by default shows it only during a drag, in a floating window.
        canvas.drawRoundRect(x - 80, 0, x + 80, 60, 30, 30, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(String.valueOf(getProgress()), x, 44, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        // Any touch moves the thumb to the touched spot in this stub, while BubbleSeekBar by
        // default drags only from a touch on the thumb.
        progress = Math.max(min, Math.min(max, min + (event.getX() - 40) * (max - min) / (getWidth() - 80)));
        invalidate();
        if (listener != null) listener.onProgressChanged(this, getProgress(), progress, true);
        return true;
    }
}
