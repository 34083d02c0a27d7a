/*
 * Only plain integers parse, so " 42 " gives 42 but "12.7" gives 0.
 */
package unnamed

/** 数字解析：空或非数字时为 0。 */
object NumberParser {
    fun parseInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
