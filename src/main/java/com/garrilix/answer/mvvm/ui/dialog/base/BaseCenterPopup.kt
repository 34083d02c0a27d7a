/*
 * Base for centered popups that also host ads. Subclasses fill their views in bindViews, which
 * runs from onCreate once the layout exists. They can request a banner or a rewarded video through
 * presenters obtained for the owning activity. The reward flow always sets the parameters, then
 * the callback, then calls load.
 */
package com.garrilix.answer.mvvm.ui.dialog.base

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.garrilix.ad.msdk.presenter.BannerPresenter
import com.garrilix.ad.msdk.presenter.RewardAdPresenter
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.event.AnswerSignEvent
import com.lxj.xpopup.core.CenterPopupView
import org.greenrobot.eventbus.EventBus

/**
 * 居中弹窗基类：布局建好后调用 [bindViews]；底部广告和激励视频。
 * [showRewardVideo] 看完发 AnswerSignEvent(位置码)，[requestReward] 看完发 ContinueEvent(类型, 位置码)。
 */
abstract class BaseCenterPopup(private val activity: Activity) : CenterPopupView(activity) {

    /**
     * Only an activity that is a LifecycleOwner gets this observer; on destroy it unregisters the
     * popup from EventBus if a subclass registered it.
     */
    init {
        // 页面销毁后不再收激励视频事件
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        })
    }

    override fun onCreate() {
        super.onCreate()
        bindViews()
    }

    open fun bindViews() {}

    fun showBottomAd(container: ViewGroup?, param: BottomADParam) {
        if (container != null && param.show) BannerPresenter.get(activity).show(activity, container)
    }

    /**
     * loadAd does exactly what showBottomAd does.
     */
    fun loadAd(container: ViewGroup?, param: BottomADParam) = showBottomAd(container, param)

    fun showRewardVideo(param: RewardVideoParam) {
        // When get returns null, nothing happens.
        RewardAdPresenter.get(activity)?.run {
            show(param.position, param.taskId, param.did)
            setCallback { code -> EventBus.getDefault().post(AnswerSignEvent(code)) }
            load(param.type, activity)
        }
    }

    fun requestReward(param: RewardVideoParam) {
        RewardAdPresenter.get(activity)?.run {
            show(param.position, param.taskId, param.did)
            // Clearing the callback means no AnswerSignEvent is posted from here for this request,
            // even if showRewardVideo set one earlier on the presenter that get returns.
            setCallback(null)
            load(param.type, activity)
        }
    }
}
