package com.garrilix.common.app

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.instance = this
    }

    /** 审核模式：只展示工具页 */
    fun isReviewMode(): Boolean = true

    /** 免广告 */
    fun isAdFree(): Boolean = false
}
