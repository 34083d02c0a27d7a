package com.garrilix.ad.msdk.presenter

import android.app.Activity
import unnamed.Logger

/** 聚合广告初始化：登录页先行初始化，进入首页后广告位可直接加载 */
object AdMsdkPresenter {
    @JvmStatic
    fun init(activity: Activity) {
        Logger.d("AdMsdkPresenter", "init ${activity.javaClass.simpleName}")
    }
}
