/*
 * Locale.US keeps a dot as the separator, so 21f gives 21.0.
 */
package unnamed

import java.util.Locale

object BmiFormatter {
    /** 保留一位小数 */
    fun format(bmi: Float): String = String.format(Locale.US, "%.1f", bmi)
}
