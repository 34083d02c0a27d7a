/*
 * Converts dp to pixels by delegating to DimenUtils.dpToPx.
 */
package unnamed

object DensityUtil {
    fun dp2px(dp: Int): Int = DimenUtils.dpToPx(dp)
}
