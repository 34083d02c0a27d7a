/*
 * An image view that floats up and down by a range in dp, using an endless reversing translate
 * animation. init clears any animation and shows the view. start runs the animation unless the
 * linked activity is finishing. stop clears the animation and hides the view. A new range applies
 * only to the next start.
 */
package com.garrilix.walk.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView

/** 首页悬浮图标：显示后上下浮动 [setFloatRange] dp */
class FloatingWidget(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var activity: Activity? = null
    private var rangeDp = 8

    fun init() {
        clearAnimation()
        visibility = View.VISIBLE
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setFloatRange(dp: Int) {
        rangeDp = dp
    }

    fun start() {
        if (activity?.isFinishing == true) return
        // At density 2, the default 8 dp moves 16 px each way.
        val range = rangeDp * resources.displayMetrics.density
        startAnimation(TranslateAnimation(0f, 0f, -range, range).apply {
            duration = 1200
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        })
    }

    fun stop() {
        clearAnimation()
        visibility = View.GONE
    }
}
