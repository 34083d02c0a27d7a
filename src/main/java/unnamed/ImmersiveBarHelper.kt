/*
 * Makes room for the status bar, either through a view's top padding or through a view's height;
 * the remaining methods forward to those two.
 */
package unnamed

import android.view.View

/** 沉浸式状态栏：给顶部视图留出状态栏高度 */
object ImmersiveBarHelper {
    @JvmField
    val instance = this

    /**
     * Replaces top padding only, so repeated calls do not add up.
     */
    fun applyTopInset(view: View, inset: Int) = view.setPadding(view.paddingLeft, inset, view.paddingRight, view.paddingBottom)

    @JvmStatic
    fun setStatusBarPadding(view: View, inset: Int) = applyTopInset(view, inset)

    fun applyPadding(view: View, top: Int) = applyTopInset(view, top)

    fun applyTopPadding(view: View, inset: Int) = applyTopInset(view, inset)
    /** 把状态栏占位视图设成状态栏高度 */
    @JvmStatic
    fun setTranslucentLayout(view: View, height: Int) {
        // The view must already have layout params; assigning them back triggers a new layout
        // pass.
        view.layoutParams = view.layoutParams.apply { this.height = height }
    }

    fun setHeight(view: View, px: Int) = setTranslucentLayout(view, px)

    fun apply(view: View, px: Int) = setTranslucentLayout(view, px)
}
