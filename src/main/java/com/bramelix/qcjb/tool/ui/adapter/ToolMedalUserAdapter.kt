/*
 * Medal adapter whose row layout comes from the caller, so one class serves layouts with or
 * without a description view. Each row shows the medal name and is marked selected only when flag
 * equals the string "1".
 */
package com.bramelix.qcjb.tool.ui.adapter

import android.view.View
import android.widget.TextView
import com.bramelix.qcjb.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.walk.ToolMedalListModel

/** 勋章：已获得的点亮 */
class ToolMedalUserAdapter(layoutResId: Int) :
    BaseQuickAdapter<ToolMedalListModel.Result.MyList, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ToolMedalListModel.Result.MyList) {
        holder.setText(R.id.tvMedalName, item.name)
        holder.getView<View>(R.id.ivMedal).isSelected = item.flag == "1"
        // getViewOrNull returns null when the layout has no tvMedalDesc, and the safe call then
        // skips the description.
        holder.getViewOrNull<TextView>(R.id.tvMedalDesc)?.text = item.desc
    }
}
