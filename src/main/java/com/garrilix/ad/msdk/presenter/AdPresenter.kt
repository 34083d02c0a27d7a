package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.garrilix.common.event.UserWalletWithdrawEvent
import org.greenrobot.eventbus.EventBus

/** 横幅交给 BannerPresenter；激励视频：看完才发 UserWalletWithdrawEvent(位置码)，有回调时交给回调 */
class AdPresenter private constructor(private val activity: Activity?) {
    private var eventCode = 0
    private var listener: RewardAdPresenter.RewardCallback? = null

    fun setParams(eventCode: Int, taskId: String, did: String) {
        this.eventCode = eventCode
    }

    fun setListener(listener: RewardAdPresenter.RewardCallback?) {
        this.listener = listener
    }

    fun show(type: Int, activity: Activity?) {
        val act = activity ?: this.activity ?: return
        val code = eventCode
        val cb = listener
        TTRewardVideoAd().showRewardVideoAd(act, object : TTRewardVideoAd.RewardAdInteractionListener {
            var verified = false

            override fun onRewardVerify(rewardVerify: Boolean) {
                verified = rewardVerify
            }

            override fun onAdClose() {
                if (!verified) return
                if (cb != null) cb.onReward(code) else EventBus.getDefault().post(UserWalletWithdrawEvent(code))
            }
        })
    }

    fun showBanner(activity: Activity, container: ViewGroup) = BannerPresenter.get(activity).show(activity, container)

    companion object {
        fun create(activity: Activity?) = AdPresenter(activity)

        fun getInstance(activity: Activity) = create(activity)
    }
}
