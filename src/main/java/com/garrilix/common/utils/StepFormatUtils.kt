package com.garrilix.common.utils

import java.text.DecimalFormat

object StepFormatUtils {
    /** 两位小数 */
    fun format(value: Number): String = DecimalFormat("0.00").format(value.toDouble())
}
