package com.bramelix.qcjb.tool.ui.adapter

import com.bramelix.qcjb.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.walk.ToolMainUserMoreModel

/** "我的"页更多菜单 */
class ToolUserMoreAdapter :
    BaseQuickAdapter<ToolMainUserMoreModel.Result.About, BaseViewHolder>(R.layout.tool_item_user_more) {
    override fun convert(holder: BaseViewHolder, item: ToolMainUserMoreModel.Result.About) {
        holder.setText(R.id.tvMoreName, item.text)
    }
}
