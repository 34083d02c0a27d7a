/*
 * Draws one dimmed overlay over the whole activity window, with a tip text, and removes it when
 * tapped. The showing field lets only one overlay exist at a time and is shared by show,
 * isGuideShowing and the tap handler. HomeGuideEvent START is posted when a layer is added and END
 * when it is tapped, with a position taken from the guide type.
 */
package com.garrilix.walk.guide

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garrilix.common.bean.walk.HomeGuideEvent
import org.greenrobot.eventbus.EventBus
import unnamed.SpUtils

/** 首页引导：盖在页面上的提示层，点击后关闭 */
object GuideMainUtils {
    enum class GuideType { MONEY_FORCE_WITHDRAW_GUIDE, LMK_RED_PACKET_GUIDE }

    /**
     * The current overlay, set when it is added and cleared when it is tapped.
     */
    private var showing: FrameLayout? = null

    @JvmStatic
    fun positionOf(type: GuideType) = type.ordinal + 1

    @JvmStatic
    fun isGuideShowing() = showing?.parent != null

    /** 提示层：[tip] 显示在 [target] 下方，点击提示层关闭并执行 [onClose] */
    fun show(activity: Activity, type: GuideType, tip: String, target: ViewGroup?, onClose: () -> Unit) {
        if (isGuideShowing() || activity.isFinishing) return
        val decor = activity.window.decorView as ViewGroup
        // With no target the location stays 0,0.
        val location = IntArray(2).also { target?.getLocationInWindow(it) }
        // The text's top margin is the target's bottom in window coordinates. Without a target it
        // is a third of the decor height, for example 800 on a 2400 px decor.
        val layer = FrameLayout(activity).apply {
            setBackgroundColor(Color.parseColor("#B3000000"))
            addView(TextView(activity).apply {
                text = "$tip\n\n点击任意处继续"
                setTextColor(Color.WHITE)
                textSize = 17f
                gravity = Gravity.CENTER
            }, FrameLayout.LayoutParams(-1, -2, Gravity.TOP).apply { topMargin = location[1] + (target?.height ?: decor.height / 3) })
        }
        // The layer is removed and showing is cleared before onClose, so onClose may show another
        // guide.
        layer.setOnClickListener {
            decor.removeView(layer)
            showing = null
            EventBus.getDefault().post(HomeGuideEvent(positionOf(type), HomeGuideEvent.Status.END))
            onClose()
        }
        decor.addView(layer, ViewGroup.LayoutParams(-1, -1))
        showing = layer
        EventBus.getDefault().post(HomeGuideEvent(positionOf(type), HomeGuideEvent.Status.START))
    }

    /** 成语红包引导：指向列表里的成语任务 */
    @JvmStatic
    fun showGuide(view: ViewGroup, activity: FragmentActivity, guideType: Int, needNum: Int) {
        // Places the tip under the given list view and marks the idiom guide as seen once it is
        // tapped.
        show(activity, GuideType.LMK_RED_PACKET_GUIDE, "答对${needNum}个成语，红包立即到账", view) {
            SpUtils.putBoolean("KEY_WALK_MAIN_GUIDE_IDIOM_7", true)
        }
    }
}
