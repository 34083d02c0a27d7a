package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.garrilix.common.app.AppContext

/** 插屏广告：免广告用户不展示 */
class InterFullSinglePresenter private constructor() {
    fun show(pos: Int, activity: Activity) {
        if (AppContext.instance.isAdFree() || activity.isFinishing) return
        TTRewardVideoAd().showRewardVideoAd(activity, object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onRewardVerify(rewardVerify: Boolean) {}
            override fun onAdClose() {}
        })
    }

    companion object {
        private val instance = InterFullSinglePresenter()

        fun getInstance(activity: Activity) = instance
    }
}
