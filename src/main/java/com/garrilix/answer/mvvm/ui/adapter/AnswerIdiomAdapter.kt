/*
 * Binds one cell of the idiom grid to its text and its enabled and selected states.
 */
package com.garrilix.answer.mvvm.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.answer.R
import com.garrilix.common.bean.ccy.IdiomCharsBean

/** 成语格子：空格待填，选中的空格高亮，填完的格子变色 */
class AnswerIdiomAdapter : BaseQuickAdapter<IdiomCharsBean.GridsBean, BaseViewHolder>(R.layout.item_answer_idiom) {
    override fun convert(holder: BaseViewHolder, item: IdiomCharsBean.GridsBean) {
        holder.setText(R.id.idiomTv, item.idiom ?: "")
        holder.getView<android.view.View>(R.id.idiomTv).apply {
            // Only blank cells that are not yet complete stay enabled; the highlight needs the
            // same two conditions, so a completed cell never shows it even while isSelect is still
            // true.
            isEnabled = item.isSpace && !item.isComplete
            isSelected = item.isSelect && item.isSpace && !item.isComplete
        }
    }
}
