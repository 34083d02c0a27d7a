/*
 * One popup with a title, content and up to two buttons, plus three subclasses that only preset
 * its arguments for leaving the page, a cash red packet and a withdraw level. Submit runs
 * onSubmit, while both the secondary button and the close button run onCancel. Every button
 * dismisses the popup before running its callback.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView

/** 千关闯关的提示弹窗：标题、内容、按钮和可选的次按钮 */
@SuppressLint("ViewConstructor")
open class AnswerTipPopup(
    context: Context, private val title: String, private val content: String, private val submit: String,
    private val cancel: String?, private val onSubmit: () -> Unit, private val onCancel: () -> Unit
) : BaseCenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_answer_idiom_tip

    override fun bindViews() {
        findViewById<TextView>(R.id.titleTv).text = title
        findViewById<TextView>(R.id.contentTv).text = content
        findViewById<TextView>(R.id.submitTv).apply { text = submit }.setOnClickListener { dismiss(); onSubmit() }
        findViewById<TextView>(R.id.cancelTv).apply {
            text = cancel
            // A null cancel hides the secondary button; its click handler is still attached, but
            // the button is gone.
            visibility = if (cancel == null) View.GONE else View.VISIBLE
        }.setOnClickListener { dismiss(); onCancel() }
        // Closing counts as cancelling, so callers cannot tell the two apart.
        findViewById<View>(R.id.closeTv).setOnClickListener { dismiss(); onCancel() }
    }
}

/** 退出挽留：去做推荐的事，或离开 */
class AnswerBackDialog(activity: android.app.Activity, outres: com.garrilix.common.bean.qcjb.AnswerBackBean.Outres, onAction: (String) -> Unit) :
    AnswerTipPopup(activity, "确定要离开吗？", outres.title ?: "", "去看看", "狠心离开", { onAction(outres.action ?: "finish") }, { onAction("finish") })

/** 阶段红包到账 */
class AnswerCashPacketDialog(activity: android.app.Activity, bean: com.garrilix.common.bean.ccy.RedPackageBean, onDone: () -> Unit) :
    AnswerTipPopup(activity, "恭喜获得闯关红包", "${bean.money}元\n账户余额：${bean.user_money}元", "开心收下", null, onDone, onDone)

/** 提现关卡说明 */
class AnswerTxLevelDialog(activity: android.app.Activity, gk: com.garrilix.common.bean.ccy.QuestionIdiomBean.GkItem, onDismiss: () -> Unit) :
    AnswerTipPopup(activity, "闯到第${gk.gkNum}关", "${gk.withdraMsg}\n当前第${gk.currentGk}关", "继续闯关", null, onDismiss, onDismiss)
