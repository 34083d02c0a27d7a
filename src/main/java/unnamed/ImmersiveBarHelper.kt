package unnamed

import android.view.View

/** 沉浸式状态栏下给顶部留出状态栏高度 */
object ImmersiveBarHelper {
    @JvmField
    val instance = this

    @JvmStatic
    fun applyPadding(view: View, top: Int) {
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
    }
}
