/*
 * Parses as a double and then truncates, so "12.7" gives 12; blank or non-numeric text gives 0.
 */
package unnamed

object NumberUtils {
    @JvmStatic
    fun toInt(value: String?): Int = value?.trim()?.toDoubleOrNull()?.toInt() ?: 0
}
