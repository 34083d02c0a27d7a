package com.garrilix.common.utils

import android.os.SystemClock
import com.garrilix.common.app.AppContext

/** 防连点：各入口间隔内只放行第一次点击 */
object ClickUtils {
    private var lastClick = 0L

    private fun pass(interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < interval) return false
        lastClick = now
        return true
    }

    /** 可以点击时返回 true */
    @JvmStatic
    fun isFastClick(): Boolean = pass(500)

    @JvmStatic
    fun isClickable(): Boolean = pass(500)

    @JvmStatic
    fun canClick(): Boolean = pass(1000)

    @JvmStatic
    fun reset() {
        lastClick = 0L
    }

    /** 广告开启：非免广告用户 */
    @JvmStatic
    fun isAdEnabled(): Boolean = !AppContext.instance.isAdFree()
}
