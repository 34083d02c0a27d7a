package com.garrilix.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object JumpUtils {
    /** 去应用市场打开 [pkg] 的详情页；没有应用市场时用浏览器打开 [url] */
    @JvmStatic
    fun openApp(context: Context, pkg: String, url: String) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: Exception) {
            // Any exception from the market start triggers this fallback. A url that is not filled
            // in opens nothing.
            if (url.isNotEmpty()) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
