/*
 * Adapter for the lower music list, mixing two row kinds chosen by each item's itemType. Type 0 is
 * a level heading showing item.level; type 1 is a track row with a title and a cover loaded by
 * Glide.
 */
package com.bramelix.qcjb.tool.ui.adapter

import com.bramelix.qcjb.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.walk.ToolMainMusicModel

/** 音乐页下方列表：分级标题行（itemType 0）和曲目 */
class ToolMainBottomMusicAdapter : BaseMultiItemQuickAdapter<ToolMainMusicModel.Result.Ylist, BaseViewHolder>() {
    init {
        addItemType(0, R.layout.tool_item_main_music_level)
        addItemType(1, R.layout.tool_item_main_bottom_music)
    }

    /**
     * Every view type other than 0 goes through the base wiring for item click listeners.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        // 标题行不是曲目，不响应点击
        if (viewType != 0) super.bindViewClickListener(viewHolder, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: ToolMainMusicModel.Result.Ylist) {
        if (item.itemType == 0) {
            holder.setText(R.id.tv_music_level, item.level)
            return
        }
        holder.setText(R.id.tv_music_title, item.mb3Txt1)
        // The placeholder drawable shows until the cover image loads.
        Glide.with(holder.itemView).load(item.mb3Img1).placeholder(R.drawable.tool_music_cover).into(holder.getView(R.id.iv_music_cover))
    }
}
