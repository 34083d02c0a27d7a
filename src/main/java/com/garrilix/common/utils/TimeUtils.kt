/*
 * Turns a count of seconds into zero-padded clock text, treating null as zero. For example, 3725
 * gives 62:05 as minutes or 01:02:05 as hours.
 */
package com.garrilix.common.utils

object TimeUtils {
    /** 秒数显示为 mm:ss */
    fun formatLiveTime(seconds: Long?): String {
        val s = seconds ?: 0
        return String.format("%02d:%02d", s / 60, s % 60)
    }

    /** 秒数显示为 HH:mm:ss */
    fun formatCountDown(seconds: Long?): String {
        val s = seconds ?: 0
        return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }
}
