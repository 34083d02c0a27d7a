package com.garrilix.common.app

import android.app.Application
import unnamed.AppConfigHolder

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.instance = this
    }

    /** 审核模式：只展示工具页 */
    fun isReviewMode(): Boolean = AppConfigHolder.config.isIs_review

    /** 免广告 */
    fun isAdFree(): Boolean = AppConfigHolder.config.isIs_ad_free

    /** 播报开启 */
    val isRollingEnabled: Boolean
        get() = AppConfigHolder.config.isIs_rolling
}
