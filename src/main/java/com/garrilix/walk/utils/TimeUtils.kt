/*
 * Turns millisecond counts into clock text using Locale.US digits. For example, 3599000 gives
 * 59:59 and 3600000 gives 01:00:00.
 */
package com.garrilix.walk.utils

import java.util.Locale

object TimeUtils {
    /** 毫秒格式化为 mm:ss，满一小时为 HH:mm:ss */
    @JvmStatic
    fun format(millis: Int): String {
        val s = millis / 1000
        return if (s >= 3600) String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }
}
