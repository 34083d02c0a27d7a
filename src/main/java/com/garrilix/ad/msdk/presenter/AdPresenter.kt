package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.view.ViewGroup

/** 广告入口：横幅交给 BannerPresenter */
class AdPresenter private constructor() {
    fun showBanner(activity: Activity, container: ViewGroup) = BannerPresenter.get(activity).show(activity, container)

    companion object {
        private val instance = AdPresenter()

        fun getInstance(activity: Activity) = instance
    }
}
