package com.garrilix.common.utils

import android.os.SystemClock

/** 防连点：返回 true 表示这次点击有效 */
object ClickUtils {
    private val last = HashMap<String, Long>()

    private fun pass(key: String, ms: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - (last[key] ?: -ms) in 0 until ms) return false
        last[key] = now
        return true
    }

    fun isSafeClick() = pass("click", 500)

    fun isSafeRankClick() = pass("rank", 1000)

    fun isSafeAnimClick() = pass("anim", 1000)

    fun isFastClick() = pass("fast", 500)

    fun canClick() = pass("can", 500)

    fun isClickAllowed() = pass("allowed", 500)
}
