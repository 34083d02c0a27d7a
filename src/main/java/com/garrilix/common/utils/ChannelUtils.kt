/*
 * Identifies the phone maker by comparing Build.MANUFACTURER, ignoring case, against the names
 * each check groups together.
 */
package com.garrilix.common.utils

import android.os.Build

/** 手机厂商渠道 */
object ChannelUtils {
    private fun maker(vararg names: String) = names.any { Build.MANUFACTURER.equals(it, true) }

    @JvmStatic
    fun isXiaomi() = maker("xiaomi", "redmi")

    @JvmStatic
    fun isHuawei() = maker("huawei", "honor")

    @JvmStatic
    fun isOppo() = maker("oppo", "realme", "oneplus")

    @JvmStatic
    fun isVivo() = maker("vivo")
}
