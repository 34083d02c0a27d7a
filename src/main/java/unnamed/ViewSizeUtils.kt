/*
 * Changes only the view's layout height, then assigns layoutParams back so the view lays out
 * again.
 */
package unnamed

import android.view.View

object ViewSizeUtils {
    fun setHeight(view: View, height: Int) {
        view.layoutParams = view.layoutParams.apply { this.height = height }
    }
}
