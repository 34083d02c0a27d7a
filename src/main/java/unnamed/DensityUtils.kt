/*
 * Converts dp to pixels with the system display density, rounding half up.
 */
package unnamed

import android.content.res.Resources

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
