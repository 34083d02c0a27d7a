/*
 * Models the music list reply. Each Ylist is a MultiItemEntity, so its itemType picks the row
 * layout in a multi-type adapter. spanSize gives the number of grid columns the row takes.
 */
package com.garrilix.common.model.walk

import com.chad.library.adapter.base.entity.MultiItemEntity

/** 音乐页列表 */
class ToolMainMusicModel {
    class Result(val ylist: List<Ylist> = listOf()) {
        /** 一首曲目；itemType 0 为分级标题行 */
        class Ylist(
            val level: String = "",
            val spanSize: Int = 1,
            override val itemType: Int = 1,
            val mb3Txt1: String = "",
            val mb3: String = "",
            val mb3Img1: String = ""
        ) : MultiItemEntity
    }
}
