package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.garrilix.common.app.AppContext

/** 横幅广告：免广告用户不展示 */
class BannerPresenter private constructor() {
    fun show(activity: Activity, container: ViewGroup) {
        if (AppContext.instance.isAdFree() || activity.isFinishing) return
        TTBannerAd().render(container)
    }

    companion object {
        private val instance = BannerPresenter()

        fun get(activity: Activity?) = instance
    }
}
