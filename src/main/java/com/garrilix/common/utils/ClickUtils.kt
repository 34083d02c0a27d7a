package com.garrilix.common.utils

import android.os.SystemClock
import com.garrilix.common.app.AppContext

/** 防连点：每个入口间隔内只放行第一次点击；返回 true 表示这次点击有效 */
object ClickUtils {
    private val last = HashMap<String, Long>()

    private fun pass(key: String, interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - (last[key] ?: -interval) in 0 until interval) return false
        last[key] = now
        return true
    }

    @JvmStatic
    fun isFastClick(): Boolean = pass("fast", 500)

    @JvmStatic
    fun isClickable(): Boolean = pass("clickable", 500)

    @JvmStatic
    fun canClick(): Boolean = pass("can", 1000)

    fun isSafeClick() = pass("click", 500)

    fun isSafeRankClick() = pass("rank", 1000)

    fun isSafeAnimClick() = pass("anim", 1000)

    fun isClickAllowed() = pass("allowed", 500)

    @JvmStatic
    fun reset() {
        last.clear()
    }

    /** 广告开启：非免广告用户 */
    @JvmStatic
    fun isAdEnabled(): Boolean = !AppContext.instance.isAdFree()
}
