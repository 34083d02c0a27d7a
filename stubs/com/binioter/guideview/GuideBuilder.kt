/* Stand-in for GuideView (not served): a dimmed overlay that frames the target view with the component's tip below it; a tap dismisses it. */
package com.binioter.guideview

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

interface Component {
    fun getView(inflater: LayoutInflater): View
}

class GuideBuilder {
    interface OnVisibilityChangedListener {
        fun onShown()
        fun onDismiss()
        fun ቖ()
        fun ឲ()
    }

    private var target: View? = null
    private var alpha = 150
    private var corner = 0
    private var padding = 0
    private var listener: OnVisibilityChangedListener? = null
    private val components = mutableListOf<Component>()

    fun setTargetView(view: View) = apply { target = view }

    /** 遮罩透明度 */
    fun setAlpha(alpha: Int) = apply { this.alpha = alpha }

    /** 高亮框圆角 */
    fun setHighTargetCorner(corner: Int) = apply { this.corner = corner }

    /** 高亮框外扩 */
    fun setHighTargetPadding(padding: Int) = apply { this.padding = padding }

    fun ἑ(padding: Int) = this

    fun ᗡ(padding: Int) = this

    fun ᯄ(padding: Int) = this

    fun setOutsideTouchable(outsideTouchable: Boolean) = this

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener) = apply { this.listener = listener }

    fun addComponent(component: Component) = apply { components += component }

    fun createGuide() = Guide(target, alpha, corner, padding, listener, components)
}

class Guide internal constructor(
    private val target: View?, private val alpha: Int, private val corner: Int, private val padding: Int,
    private val listener: GuideBuilder.OnVisibilityChangedListener?, private val components: List<Component>
) {
    fun show(activity: Activity?) {
        activity ?: return
        val decor = activity.window.decorView as ViewGroup
        val rect = Rect().also { target?.getGlobalVisibleRect(it) }
        rect.inset(-padding, -padding)
        // The overlay dims the whole screen, target included, and marks the target only with a
        // yellow frame; the library's mask leaves the target area undimmed.
        val overlay = FrameLayout(activity).apply { setBackgroundColor(Color.argb(this@Guide.alpha, 0, 0, 0)) }
        overlay.addView(View(activity).apply {
            background = GradientDrawable().apply { setStroke(4, Color.YELLOW); cornerRadius = corner.toFloat() }
        }, FrameLayout.LayoutParams(rect.width(), rect.height()).apply { leftMargin = rect.left; topMargin = rect.top })
        components.forEach {
            overlay.addView(it.getView(LayoutInflater.from(activity)), FrameLayout.LayoutParams(-2, -2).apply {
                leftMargin = 24
                topMargin = if (rect.top > decor.height / 2) rect.top - 120 else rect.bottom + 24
            })
        }
        overlay.setOnClickListener {
            decor.removeView(overlay)
            listener?.onDismiss()
        }
        decor.addView(overlay, ViewGroup.LayoutParams(-1, -1))
        listener?.onShown()
    }
}
