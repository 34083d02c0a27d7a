package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.garrilix.common.event.ContinueEvent
import org.greenrobot.eventbus.EventBus

/**
 * 激励视频：[show] 记下位置码，[load] 加载并播放；看完发奖励——有回调交给回调，
 * 否则发 ContinueEvent(type, 位置码)。没看完不发。
 */
class RewardAdPresenter private constructor(private val activity: Activity) {
    fun interface RewardCallback {
        fun onReward(eventCode: Int)
    }

    private var eventCode = 0
    private var callback: RewardCallback? = null

    fun show(eventCode: Int, taskId: String, did: String) {
        this.eventCode = eventCode
    }

    fun setCallback(callback: RewardCallback?) {
        this.callback = callback
    }

    fun load(type: Int, activity: Activity?) {
        val code = eventCode
        val cb = callback
        TTRewardVideoAd().showRewardVideoAd(activity ?: this.activity, object : TTRewardVideoAd.RewardAdInteractionListener {
            var verified = false

            override fun onRewardVerify(rewardVerify: Boolean) {
                verified = rewardVerify
            }

            override fun onAdClose() {
                if (!verified) return
                if (cb != null) cb.onReward(code) else EventBus.getDefault().post(ContinueEvent(type, code))
            }
        })
    }

    companion object {
        fun get(activity: Activity?): RewardAdPresenter? = activity?.let { RewardAdPresenter(it) }
    }
}
