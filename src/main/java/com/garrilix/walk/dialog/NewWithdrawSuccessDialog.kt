/*
 * Centered popup that shows a withdrawn amount and where it was paid, and runs the caller's
 * callback when its confirm button closes it. show builds and displays it in one call.
 */
package com.garrilix.walk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.garrilix.walk.R

/** 提现成功弹窗：金额和到账方式，关闭后回调 */
@SuppressLint("ViewConstructor")
class NewWithdrawSuccessDialog(
    activity: Activity,
    private val money: String,
    private val payWay: Int,
    private val from: Int,
    private val onClose: () -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_new_withdraw_success

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.withdraw_success_money).text = "+${money}元"
        // payWay 4 or 2 reads as Alipay; any other value, for example 1, reads as WeChat.
        findViewById<TextView>(R.id.withdraw_success_way).text = if (payWay == 4 || payWay == 2) "已打款到支付宝" else "已打款到微信"
        findViewById<TextView>(R.id.withdraw_success_ok).setOnClickListener {
            // The dialog is dismissed first, then the callback runs.
            dismiss()
            onClose()
        }
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity, money: String, payWay: Int, from: Int, onClose: () -> Unit) {
            NewWithdrawSuccessDialog(activity, money, payWay, from, onClose).show()
        }
    }
}
