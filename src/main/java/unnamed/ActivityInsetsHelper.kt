package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View

/** 沉浸式状态栏 */
object ActivityInsetsHelper {
    /** 状态栏透明，内容延伸到状态栏下 */
    @JvmStatic
    fun setup(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** 状态栏高度（px） */
    @JvmStatic
    fun getInset(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
