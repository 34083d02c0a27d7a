/*
 * Formats amount strings. Locale.US keeps a dot as the separator, so "1.5" gives "1.50".
 */
package com.garrilix.walk.utils

object SignHelper {
    /** 签到奖励金额，保留两位小数；空或非数字时返回空 */
    @JvmStatic
    fun formatRmb(value: String?): String? = value?.toDoubleOrNull()?.let { String.format(java.util.Locale.US, "%.2f", it) }
}
