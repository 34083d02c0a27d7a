package unnamed

import android.view.View

/** 把状态栏占位视图设成状态栏高度 */
object ImmersiveBarHelper {
    @JvmStatic
    fun setTranslucentLayout(view: View, height: Int) {
        view.layoutParams = view.layoutParams.apply { this.height = height }
    }
}
