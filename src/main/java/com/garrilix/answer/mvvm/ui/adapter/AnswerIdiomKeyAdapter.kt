/*
 * Binds one answer key: its character, a selected state driven by isShowGuide, and its visibility.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.answer.R
import com.garrilix.common.bean.ccy.AnswerKeyBean

/** 答案按键：用过的字隐藏 */
class AnswerIdiomKeyAdapter : BaseQuickAdapter<AnswerKeyBean, BaseViewHolder>(R.layout.item_answer_idiom_key) {
    override fun convert(holder: BaseViewHolder, item: AnswerKeyBean) {
        holder.setText(R.id.idiomKeyTv, item.content)
        holder.getView<View>(R.id.idiomKeyTv).isSelected = item.isShowGuide
        // INVISIBLE rather than GONE keeps the slot's space, so the other keys do not shift when
        // one is used.
        holder.itemView.visibility = if (item.isHide) View.INVISIBLE else View.VISIBLE
    }
}
