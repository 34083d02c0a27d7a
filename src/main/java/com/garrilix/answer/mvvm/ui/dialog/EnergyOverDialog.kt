/*
 * Offers energy in exchange for a rewarded video. The claim button requests the video through the
 * base class, and while shown the dialog listens on EventBus for the matching ContinueEvent, which
 * calls onClaim. Registration happens in onShow and is removed in onDismiss, so events are only
 * handled while the dialog is up.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.event.ContinueEvent
import com.garrilix.common.event.EventCodes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 能量不足：看完激励视频才领能量 */
@SuppressLint("ViewConstructor")
class EnergyOverDialog(activity: Activity, private val onClaim: () -> Unit) : BaseCenterPopup(activity) {
    override fun getImplLayoutId() = R.layout.dialog_energy_over

    override fun bindViews() {
        requireViewById<TextView>(R.id.tvClaim).setOnClickListener {
            requestReward(RewardVideoParam().apply {
                type = 1005
                position = EventCodes.ADD_LIVES
            })
        }
        requireViewById<TextView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    override fun onShow() {
        super.onShow()
        // The isRegistered check keeps a repeated onShow from registering twice, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDismiss() {
        super.onDismiss()
        // After dismissal, a reward event that arrives late no longer calls onClaim.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardEvent(event: ContinueEvent) {
        // Both the type and the position code must match what the claim button sent, so events
        // from other reward requests are ignored.
        if (event.type == 1005 && event.code == EventCodes.ADD_LIVES) onClaim()
    }
}
