/*
 * Shows a popup after a withdrawal with the amount, a payment-type icon and a two-state submit
 * button. The state is held in isChecked. While the reminder is off and
 * dataBean.isShowCalendarRemind is set, the first tap turns the sign-in reminder on and relabels
 * the button. Later taps, and the close button, send 0 to callback and dismiss. A bottom ad is
 * loaded unless the app is ad-free.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.walk.R
import com.garrilix.walk.utils.SignInRemindHelper

@SuppressLint("ViewConstructor")
class KNewTxSuccessDialog(
        private val activity: Activity,
        private val dataBean: WithdrawResult,
        private val callback: (Int) -> Unit
) : BaseCenterPopup(activity) {
    /**
     * Starts as the stored reminder state and is set true after the submit button saves the
     * reminder.
     */
    var isChecked = false

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tx_success_new_k
    }

    private fun loadAd() {
        // No ad container is filled for ad-free users.
        if (AppContext.instance.isAdFree()) return
        findViewById<FrameLayout?>(R.id.adContainerFly)?.let {
            showBottomAd(it, BottomADParam(true, "提现成功弹窗", ""))
        }
    }

    override fun onCreate() {
        super.onCreate()
        loadAd()
        isChecked = SignInRemindHelper.instance.isRemindOn(activity)
        findViewById<ImageView?>(R.id.topIv)?.let { iv ->
            if (dataBean.payType == 2) {
                iv.setImageResource(R.mipmap.tx_icon_zfb_blue)
            } else {
                iv.setImageResource(R.mipmap.dialog_icon_wechat_top)
            }
        }
        findViewById<TextView?>(R.id.titleTv)?.text = "提现已到账"
        findViewById<TextView?>(R.id.desTv)?.text = "详情可在提现明细中查看"
        findViewById<TextView?>(R.id.moneyTv)?.text = "+${dataBean.money}"
        findViewById<TextView?>(R.id.submitBtnTv)?.let { tv ->
            tv.text = if (!isChecked && dataBean.isShowCalendarRemind) "提醒我明日签到" else "继续赚钱"
            tv.setOnClickListener {
                // The first tap saves the reminder and relabels the button without closing; the
                // next tap goes to the else branch.
                if (!isChecked && dataBean.isShowCalendarRemind) {
                    SignInRemindHelper().saveRemind(39321, activity, true)
                    isChecked = true
                    tv.text = "继续赚钱"
                } else {
                    // The callback always gets 0, on both the submit and close paths.
                    callback.invoke(0)
                    dismiss()
                }
            }
        }
        findViewById<ImageView?>(R.id.close_btn)?.let { btn ->
            btn.setOnClickListener {
                // The close button takes the same exit as the submit button.
                callback.invoke(0)
                dismiss()
            }
        }
    }
}
