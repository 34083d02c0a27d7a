/*
 * Minutes are not capped, so 3725 seconds gives "62:05" here but "01:02:05" from TimeUtils.
 */
package unnamed

/** 秒数显示成 分:秒 */
object TimeFormatUtils {
    fun formatSeconds(seconds: Int): String = "%02d:%02d".format(seconds / 60, seconds % 60)
}

/** 秒数显示成 时:分:秒 */
object TimeUtils {
    fun format(seconds: Int): String = "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
}

typealias DateFormatUtils = TimeUtils
