/*
 * Formats and parses dates in Locale.CHINA with a fresh SimpleDateFormat per call, since that
 * class is not thread-safe.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 日期格式化与解析 */
object DateUtils {
    const val DATE_FORMAT = "yyyy-MM-dd"

    @JvmStatic
    fun parse(text: String, pattern: String): Date? =
        runCatching { SimpleDateFormat(pattern, Locale.CHINA).parse(text) }.getOrNull()

    @JvmStatic
    fun format(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(date)

    /** 星期几，如 周一 */
    @JvmStatic
    fun getWeek(date: Date?): String {
        if (date == null) return ""
        val calendar = Calendar.getInstance().apply { time = date }
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so Monday (2) picks index 1 and gives 周一.
        return "周" + "日一二三四五六"[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
