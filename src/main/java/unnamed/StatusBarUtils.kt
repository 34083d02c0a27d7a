/*
 * Forwards status bar work to ActivityInsetsHelper for the given activity.
 */
package unnamed

import android.app.Activity

/** 状态栏 */
object StatusBarUtils {
    fun setTranslucent(activity: Activity) = ActivityInsetsHelper.applyStatusBarInsets(activity)

    fun getStatusBarHeight(activity: Activity): Int = ActivityInsetsHelper.getStatusBarHeight(activity)
}
