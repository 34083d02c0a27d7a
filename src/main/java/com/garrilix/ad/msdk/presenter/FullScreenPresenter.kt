package com.garrilix.ad.msdk.presenter

import android.app.Activity

/** 全屏视频：与插屏同样展示，免广告用户不展示 */
class FullScreenPresenter private constructor() {
    fun show(pos: Int, listener: Any?, activity: Activity) = InterFullSinglePresenter.getInstance(activity).show(pos, activity)

    companion object {
        private val instance = FullScreenPresenter()

        fun getInstance(activity: Activity) = instance
    }
}
