/*
 * Animates a copy of an image from its on-screen spot to a target view inside a container, then
 * removes the copy.
 */
package com.garrilix.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/** 从格子飞向福袋的小图标 */
object LuckyAnimUtils {
    fun play(src: ImageView, target: View, activity: Activity?, container: ViewGroup, type: Int) {
        // A null activity ends the call before any view is created or added.
        activity ?: return
        val from = Rect().also { src.getGlobalVisibleRect(it) }
        val to = Rect().also { target.getGlobalVisibleRect(it) }
        val origin = Rect().also { container.getGlobalVisibleRect(it) }
        val fly = ImageView(activity).apply { setImageDrawable(src.drawable) }
        container.addView(fly, FrameLayout.LayoutParams(src.width, src.height))
        // The global rects are made relative to the container by subtracting its origin. For
        // example, a source left of 300 and a container left of 20 place the copy at x 280.
        fly.x = (from.left - origin.left).toFloat()
        fly.y = (from.top - origin.top).toFloat()
        fly.animate().x((to.left - origin.left).toFloat()).y((to.top - origin.top).toFloat()).setDuration(700)
            .withEndAction { container.removeView(fly) }.start()
    }
}
