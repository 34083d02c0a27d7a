/*
 * Binds one level row: its number, a message, and two view states derived from gkStatus.
 */
package com.garrilix.answer.mvvm.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.answer.R
import com.garrilix.common.bean.ccy.QuestionIdiomBean

/** 关卡进度：gkStatus 1 已过、2 当前；提现关卡带提现说明 */
class AnswerLevelAdapter : BaseQuickAdapter<QuestionIdiomBean.GkItem, BaseViewHolder>(R.layout.item_answer_level) {
    override fun convert(holder: BaseViewHolder, item: QuestionIdiomBean.GkItem) {
        holder.setText(R.id.gkNumTv, "第${item.gkNum}关")
        // A non-null withdraMsg always wins; otherwise status 1 shows 已通过 and any other status
        // shows nothing.
        holder.setText(R.id.gkMsgTv, item.withdraMsg ?: if (item.gkStatus == 1) "已通过" else "")
        holder.getView<android.view.View>(R.id.gkNumTv).isSelected = item.gkStatus == 2
        // Passed levels (status 1) are disabled; status 2 is both selected and enabled.
        holder.getView<android.view.View>(R.id.gkNumTv).isEnabled = item.gkStatus != 1
    }
}
