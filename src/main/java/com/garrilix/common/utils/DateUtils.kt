/*
 * Compares today's date, formatted as yyyy-MM-dd, with a date string kept in preferences under the
 * key that a numeric id maps to.
 */
package com.garrilix.common.utils

import unnamed.SpUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 按天记录的提示：[isWithin] 查编号对应的记录日期是不是今天 */
object DateUtils {
    private val keys = mapOf(7 to "KEY_CP_AD_LIFE", 52 to "KEY_SHOW_ANSWER_LEVEL")

    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    fun isWithin(id: Int): Boolean = SpUtils.getString(keys[id] ?: "", "") == getCurrentDate()
}
