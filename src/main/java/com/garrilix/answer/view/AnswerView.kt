/*
 * Builds the withdrawal screen as a plain object whose lifecycle methods the hosting code
 * forwards. Network work goes to the presenter, and results come back through the on methods.
 * onCreate must run first, because it inflates the layout and fills every lateinit view. A
 * withdrawal that needs verification goes through requestWechatLogin, onVerifySuccess, verifyYiDun
 * and onVerifyComplete, carrying the chosen item in verifying and one random token in ranStr. Each
 * failure callback clears verifying, so a later success callback does nothing.
 */
package com.garrilix.answer.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.tx.UserWalletBean
import com.garrilix.common.bean.tx.UserWithdrawResultBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.EventCodes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnswerListener
import unnamed.WechatBindPresenter
import java.util.UUID

/**
 * 提现页：余额、微信绑定、提现档位。需验证的档位先核对微信身份，再经易盾核验，完成后提现；
 * 各步结果由 [presenter] 交回并显示在状态栏。
 */
class AnswerView(
    private val activity: Activity,
    private val presenter: WechatBindPresenter,
    private val listener: AnswerListener
) {
    private lateinit var root: View
    private lateinit var moneyTv: TextView
    private lateinit var wechatTv: TextView
    private lateinit var bindBtn: Button
    private lateinit var withdrawLay: LinearLayout
    private lateinit var cancelVerifyBtn: Button
    private lateinit var statusTv: TextView

    /**
     * Taken from the last wallet load or bind result and sent with the WeChat login check.
     */
    private var openid = ""
    /**
     * Set only while a verification runs; onVerifySuccess and onVerifyComplete do nothing once it
     * is null.
     */
    private var verifying: UserWalletBean.WithdrawItem? = null
    private var ranStr = ""

    fun onCreate(savedInstanceState: Bundle?) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        root = LayoutInflater.from(activity).inflate(R.layout.answer_view, null)
        moneyTv = root.findViewById(R.id.answer_money)
        wechatTv = root.findViewById(R.id.answer_wechat)
        bindBtn = root.findViewById(R.id.answer_bind)
        withdrawLay = root.findViewById(R.id.answer_withdraw_list)
        cancelVerifyBtn = root.findViewById(R.id.answer_cancel_verify)
        statusTv = root.findViewById(R.id.answer_status)
        bindBtn.setOnClickListener { presenter.requestWechatAuth() }
        cancelVerifyBtn.setOnClickListener { presenter.cancelLogin() }
        root.findViewById<View>(R.id.answer_go_earn).setOnClickListener { listener.onGoEarn() }
    }

    fun onStart() {
        // The subscriber is sticky, so a BindWXEvent posted while this screen was stopped is
        // delivered as soon as it registers.
        EventBus.getDefault().register(this)
        presenter.loadWallet()
    }

    fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    fun getContentView(): View = root

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onBindWXEvent(event: BindWXEvent) {
        // Compares the position as a string, and ignores events for other positions or events
        // without a code.
        if (event.position != "" + EventCodes.WECHAT_BIND_CODE || event.code.isNullOrEmpty()) return
        // Removed before use, so the same code is not delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(event)
        presenter.fetchWechatToken(event.code)
    }

    fun onWalletLoaded(bean: UserWalletBean?) {
        bean ?: return
        openid = bean.openid ?: ""
        moneyTv.text = activity.getString(R.string.answer_money, bean.money)
        wechatTv.text = if (bean.isBind_wx) activity.getString(R.string.answer_wechat_bound, bean.nickname)
        else activity.getString(R.string.answer_wechat_unbound)
        bindBtn.visibility = if (bean.isBind_wx) View.GONE else View.VISIBLE
        // Cleared before rebuilding, so repeated wallet loads do not duplicate buttons; done
        // options stay visible but disabled.
        withdrawLay.removeAllViews()
        bean.withdraw_list?.forEach { item ->
            withdrawLay.addView(Button(activity).apply {
                text = activity.getString(if (item.isDone) R.string.answer_withdraw_done else R.string.answer_withdraw, item.price)
                isEnabled = !item.isDone
                setOnClickListener { withdraw(item) }
            })
        }
    }

    private fun withdraw(item: UserWalletBean.WithdrawItem) {
        if (!item.isNeed_verify) {
            presenter.withdraw(item.id, item.price)
            return
        }
        verifying = item
        // A fresh token for each attempt; the same value goes to the login check and later to
        // verifyYiDun.
        ranStr = UUID.randomUUID().toString()
        cancelVerifyBtn.visibility = View.VISIBLE
        statusTv.setText(R.string.answer_verifying)
        presenter.requestWechatLogin(ranStr, openid)
    }

    private fun endVerify() {
        verifying = null
        cancelVerifyBtn.visibility = View.GONE
    }

    fun onBindWechatSuccess(bean: WechatBean?) {
        // Keeps the previous openid when the bind result has none.
        openid = bean?.openid ?: openid
        statusTv.setText(R.string.answer_bind_success)
        presenter.loadWallet()
    }

    fun onBindWechatFail() {
        statusTv.setText(R.string.answer_bind_fail)
    }

    fun onVerifySuccess() {
        verifying?.let { presenter.verifyYiDun(ranStr, it.price) }
    }

    fun onVerifyComplete() {
        // The item is read before endVerify clears it, so this order must stay.
        verifying?.let { presenter.withdraw(it.id, it.price) }
        endVerify()
    }

    fun onVerifyFail(error: String?, code: Int) {
        endVerify()
        statusTv.text = activity.getString(R.string.answer_verify_fail, error)
    }

    fun onVerifyErrorReported(bean: YiDunVerifyErrorBean?) {
        endVerify()
        statusTv.text = bean?.msg
    }

    fun onWithdrawResult(bean: UserWithdrawResultBean?) {
        statusTv.text = activity.getString(R.string.answer_withdraw_success, bean?.money)
        // Reloads so the used option shows as done.
        presenter.loadWallet()
    }

    fun onRequestError(code: Int, msg: String?) {
        endVerify()
        statusTv.text = msg
    }

    fun showError() {
        statusTv.setText(R.string.answer_error)
    }
}
