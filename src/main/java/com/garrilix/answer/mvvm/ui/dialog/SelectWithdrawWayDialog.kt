/*
 * Lets the user pick WeChat or Alipay and starts the withdrawal through the view model. The result
 * arrives in withdrawLiveData, which others observe.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel

/** 选择提现方式：支付宝先授权绑定再提现，结果到 withdrawLiveData */
@SuppressLint("ViewConstructor")
class SelectWithdrawWayDialog(activity: Activity, private val mVm: AnswerHomeViewModel) : BaseCenterPopupView(activity) {
    /**
     * Alipay is preselected.
     */
    private var way = "alipay"

    override fun getImplLayoutId() = R.layout.dialog_select_withdraw_way

    override fun bindViews() {
        val wx = requireViewById<TextView>(R.id.tvWayWx)
        val ali = requireViewById<TextView>(R.id.tvWayAli)
        fun select(w: String) {
            way = w
            wx.isSelected = w == "wx"
            ali.isSelected = w == "alipay"
        }
        select(way)
        wx.setOnClickListener { select("wx") }
        ali.setOnClickListener { select("alipay") }
        requireViewById<TextView>(R.id.tvContent).text = "挑战奖励可提现"
        requireViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Alipay first requests authorization, and the withdrawal only follows once
            // bindAlipayLiveData turns true; WeChat withdraws directly.
            if (way == "alipay") mVm.getAlipayAuth() else mVm.withdraw(way)
        }
        requireViewById<TextView>(R.id.ivClose).setOnClickListener { dismiss() }
        // The popup itself is the lifecycle owner, so the observer lives only as long as the
        // popup.
        mVm.bindAlipayLiveData.observe(this) {
            if (it) {
                // Resetting the flag before withdrawing means a redelivered true value cannot
                // start a second withdrawal.
                mVm.bindAlipayLiveData.value = false
                mVm.withdraw("alipay")
            }
        }
    }
}
