/*
 * Groups many entry points for edge-to-edge window setup, all of which come down to two actions.
 * One reads the status bar height from the system dimen resource. The other makes the status bar
 * transparent and sets layout flags that let content draw under it. The height getters and setup
 * aliases forward to these, and applyWindowInsets also sets a white navigation bar. Nothing here
 * pads views, so callers add the height themselves.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/** 页面延伸到系统栏下：状态栏透明，内容自行留出状态栏高度 */
object ActivityInsetsHelper {

    /** 状态栏高度（px） */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is missing, so the height falls back to 0.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getInset(activity: Activity): Int = getStatusBarHeight(activity)

    @JvmStatic
    fun getTopInset(activity: Activity): Int = getStatusBarHeight(activity)

    /** 状态栏透明，内容延伸到状态栏下 */
    @JvmStatic
    fun applyStatusBarInsets(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @JvmStatic
    fun setup(activity: Activity) = applyStatusBarInsets(activity)

    fun apply(activity: Activity) = applyStatusBarInsets(activity)

    fun statusBarHeight(activity: Activity): Int = getStatusBarHeight(activity)

    fun setStatusBarPadding(activity: Activity?) = activity?.let { applyStatusBarInsets(it) }

    @JvmStatic
    fun setTranslucent(activity: Activity) = applyStatusBarInsets(activity)

    @JvmStatic
    fun applyNavigationInsets(activity: Activity) {
        activity.window.navigationBarColor = Color.WHITE
    }

    fun applyFullScreen(activity: Activity?) = applyWindowInsets(activity)

    fun applyLayoutFlags(activity: Activity?) = setStatusBarPadding(activity)

    @JvmStatic
    fun applyWindowInsets(activity: Activity?) {
        activity ?: return
        applyStatusBarInsets(activity)
        applyNavigationInsets(activity)
    }
}
