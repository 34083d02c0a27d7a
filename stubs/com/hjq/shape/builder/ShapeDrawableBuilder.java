/* Stand-in for ShapeView (not served): builds a rounded solid background for its view. */
package com.hjq.shape.builder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeDrawableBuilder {
    private final View view;
    private int solidColor;
    private final float radius;

    public ShapeDrawableBuilder(View view) {
        this.view = view;
        // The radius is fixed at 12 dp in this stub, while ShapeView takes it from the view's
        // shape attributes.
        radius = 12 * view.getResources().getDisplayMetrics().density;
    }

    /** 填充色 */
    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        return this;
    }

    /** 把形状设为背景 */
    public void intoBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }
}
