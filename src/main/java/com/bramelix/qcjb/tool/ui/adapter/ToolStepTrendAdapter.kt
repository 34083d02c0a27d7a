package com.bramelix.qcjb.tool.ui.adapter

import com.bramelix.qcjb.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.walk.ToolStepTrendModel

/** 步数趋势列表：日期、星期、步数 */
class ToolStepTrendAdapter : BaseQuickAdapter<ToolStepTrendModel, BaseViewHolder>(R.layout.tool_item_step_trend) {
    override fun convert(holder: BaseViewHolder, item: ToolStepTrendModel) {
        holder.setText(R.id.tvTrendDate, item.date)
            .setText(R.id.tvTrendWeek, item.week)
            .setText(R.id.tvTrendSteps, "${item.steps}步")
    }
}
