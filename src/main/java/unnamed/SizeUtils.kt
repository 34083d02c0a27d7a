/*
 * Converts dp to pixels through DimenUtils.dpToPx.
 */
package unnamed

object SizeUtils {
    fun dp(dp: Int): Int = DimenUtils.dpToPx(dp)
}
