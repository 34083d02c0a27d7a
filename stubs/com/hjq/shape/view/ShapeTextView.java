/* Stand-in for ShapeView (not served): a TextView drawn on a rounded solid shape. */
package com.hjq.shape.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShapeTextView extends AppCompatTextView {
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(((ColorDrawable) getBackground()).getColor());
            shape.setCornerRadius(24 * getResources().getDisplayMetrics().density);
            setBackground(shape);
        }
    }

    public void setStrokeColor(int color) {
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        stroke.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a square-cornered rectangle drawn over the text, not along the rounded
        // shape as ShapeView draws it.
        if (stroke.getStrokeWidth() > 0) canvas.drawRect(0, 0, getWidth(), getHeight(), stroke);
    }
}
