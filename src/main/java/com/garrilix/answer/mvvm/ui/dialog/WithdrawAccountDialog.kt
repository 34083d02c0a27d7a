/*
 * Confirms a submitted withdrawal with its title, amount and destination note, then calls
 * onConfirm after the single button dismisses the dialog.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup

/** 提现已提交：金额、到账账户与说明；确认后继续闯关 */
@SuppressLint("ViewConstructor")
class WithdrawAccountDialog(
    activity: Activity, private val amount: String, private val action: String, private val tips: String,
    private val withdrawType: Int, private val onConfirm: () -> Unit
) : BaseCenterPopup(activity) {
    override fun getImplLayoutId() = R.layout.dialog_withdraw_account

    override fun bindViews() {
        requireViewById<TextView>(R.id.tvTitle).text = action
        requireViewById<TextView>(R.id.tvAmount).text = "${amount}元"
        // withdrawType 1 labels the note as WeChat; any other value is labeled Alipay, so type 2
        // gives 支付宝：followed by tips.
        requireViewById<TextView>(R.id.tvTips).text = "${if (withdrawType == 1) "微信" else "支付宝"}：$tips"
        requireViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            onConfirm()
        }
    }
}
