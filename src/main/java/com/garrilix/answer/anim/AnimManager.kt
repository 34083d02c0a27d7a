package com.garrilix.answer.anim

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import unnamed.DimenUtils

/** 飞入动画：从起点视图飞一个小图标到终点视图，开始和结束时回调。release 后可再次 start。 */
class AnimManager private constructor(private val b: Builder) {
    enum class AnimModule { SMALL }

    interface AnimListener {
        fun onAnimStart(manager: AnimManager)
        fun onAnimEnd(manager: AnimManager)
    }

    private val flying = ArrayList<View>()

    fun start() {
        val activity = b.activity ?: return
        val from = b.target ?: return
        val to = b.end ?: return
        val decor = activity.window.decorView as ViewGroup
        val start = IntArray(2).also { from.getLocationInWindow(it) }
        val end = IntArray(2).also { to.getLocationInWindow(it) }
        val size = DimenUtils.dpToPx(if (b.module == AnimModule.SMALL) 20 else 32)
        val icon = View(activity).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (b.source == "red") 0xFFF0393A.toInt() else 0xFFFFB300.toInt())
            }
            x = start[0] + (from.width - size) / 2f
            y = start[1] + (from.height - size) / 2f
        }
        decor.addView(icon, FrameLayout.LayoutParams(size, size))
        flying += icon
        icon.animate().x(end[0] + (to.width - size) / 2f).y(end[1] + (to.height - size) / 2f).setDuration(b.duration)
            .withEndAction {
                decor.removeView(icon)
                flying.remove(icon)
                b.listener?.onAnimEnd(this)
            }.start()
        b.listener?.onAnimStart(this)
    }

    fun release() {
        flying.forEach {
            it.animate().cancel()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        flying.clear()
    }

    class Builder {
        internal var activity: Activity? = null
        internal var module = AnimModule.SMALL
        internal var target: View? = null
        internal var end: View? = null
        internal var listener: AnimListener? = null
        internal var source = ""
        internal var duration = 1000L

        fun setActivity(a: Activity) = apply { activity = a }
        fun setModule(m: AnimModule) = apply { module = m }
        fun setTargetView(v: View) = apply { target = v }
        fun setEndTarget(v: View) = apply { end = v }
        fun setListener(l: AnimListener) = apply { listener = l }
        fun setSource(s: String) = apply { source = s }
        fun setDuration(d: Long) = apply { duration = d }
        fun build() = AnimManager(this)
    }
}
