/*
 * Adapter for the upper music list on a single layout. Each row shows the item's title and loads
 * its cover with Glide, showing a placeholder drawable until the image arrives.
 */
package com.bramelix.qcjb.tool.ui.adapter

import com.bramelix.qcjb.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.model.walk.ToolMainMusicModel

/** 音乐页上方两列大图 */
class ToolMainTopMusicAdapter : BaseQuickAdapter<ToolMainMusicModel.Result.Ylist, BaseViewHolder>(R.layout.tool_item_main_top_music) {
    override fun convert(holder: BaseViewHolder, item: ToolMainMusicModel.Result.Ylist) {
        holder.setText(R.id.tv_music_title, item.mb3Txt1)
        Glide.with(holder.itemView).load(item.mb3Img1).placeholder(R.drawable.tool_music_cover).into(holder.getView(R.id.iv_music_cover))
    }
}
