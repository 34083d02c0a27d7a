/*
 * Formats numbers to two decimals. The second form rounds half up and drops trailing zeros, so
 * 3.456 gives 3.46.
 */
package com.garrilix.common.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object StepFormatUtils {
    /** 两位小数 */
    fun format(value: Number): String = DecimalFormat("0.00").format(value.toDouble())

    /** 两位小数，去掉末尾的 0：1.50 → 1.5，2.00 → 2 */
    fun formatNumTwoAuto(value: Double): String =
        BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
