/*
 * Application class that, when created, publishes itself through AppContext and registers
 * AppManager to track activities; it also answers config flags from AppConfigHolder. As an
 * ExtraParamsProvider it returns the current user id only for the user_id key, and falls back to
 * defaultValue for other keys or an empty id.
 */
package com.garrilix.common.app

import android.app.Application
import android.content.Context
import unnamed.AppConfigHolder
import unnamed.ExtraParamsProvider
import unnamed.UserManager

class App : Application(), ExtraParamsProvider {

    override fun onCreate() {
        super.onCreate()
        // Set before anything reads AppContext.instance, which throws if read earlier.
        AppContext.instance = this
        registerActivityLifecycleCallbacks(AppManager.getInstance())
    }

    /** 审核模式：只展示工具页 */
    fun isReviewMode(): Boolean = AppConfigHolder.config.isIs_review

    /** 免广告 */
    fun isAdFree(): Boolean = AppConfigHolder.config.isIs_ad_free

    /**
     * Same value as isAdFree.
     */
    fun isVip(): Boolean = isAdFree()

    /** 播报开启 */
    val isRollingEnabled: Boolean
        get() = AppConfigHolder.config.isIs_rolling
    /** 正在走提现流程 */
    var isCashWithdraw = false

    /**
     * True when the debuggable flag is set in applicationInfo.
     */
    val isDebug: Boolean
        get() = applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** 内容 SDK 要的额外参数：当前用户 id */
    override fun getParameter(context: Context, key: String, defaultValue: String): String =
        if (key == "user_id") UserManager.getInstance().getUserId().ifEmpty { defaultValue } else defaultValue

    /** 内容 SDK 交来它的请求参数，宿主无需处理 */
    override fun applyParameters(context: Context, out: Map<String, *>) {}
}
