package unnamed

import android.app.Activity
import android.graphics.Color

/** 状态栏：透明并由页面自己留出高度 */
object ActivityInsetsHelper {
    fun setStatusBarPadding(activity: Activity?) {
        activity?.window?.statusBarColor = Color.TRANSPARENT
    }

    fun getStatusBarHeight(activity: Activity?): Int {
        val res = activity?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
