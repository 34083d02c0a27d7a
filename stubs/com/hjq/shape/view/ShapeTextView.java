/* Stand-in for ShapeView (not served): a TextView drawn on a rounded solid shape. */
package com.hjq.shape.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(((ColorDrawable) getBackground()).getColor());
            shape.setCornerRadius(24 * getResources().getDisplayMetrics().density);
            setBackground(shape);
        }
    }
}
