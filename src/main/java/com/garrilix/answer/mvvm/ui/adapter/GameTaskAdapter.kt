/*
 * Binds one task row: the title with its progress, the reward amount, and a button whose label and
 * state follow status.
 */
package com.garrilix.answer.mvvm.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.answer.R
import com.garrilix.common.bean.qcjb.GameTaskBean

/** 游戏任务：0 去完成，1 领取，2 已领取 */
class GameTaskAdapter : BaseQuickAdapter<GameTaskBean.Result.TaskItemBean, BaseViewHolder>(R.layout.item_game_task) {
    override fun convert(holder: BaseViewHolder, item: GameTaskBean.Result.TaskItemBean) {
        holder.setText(R.id.tv_title, "${item.title}（${item.progress}）")
        holder.setText(R.id.tv_red, "+${item.red}元")
        // Every status other than 0 and 1 shows 已领取, not only 2.
        holder.setText(R.id.stv_btn, when (item.status) { 0 -> "去完成"; 1 -> "领取"; else -> "已领取" })
        holder.getView<android.view.View>(R.id.stv_btn).isSelected = item.status == 1
        // Status 1 is selected and enabled, status 0 is only enabled, and status 2 is disabled;
        // any other value stays enabled under the 已领取 label.
        holder.getView<android.view.View>(R.id.stv_btn).isEnabled = item.status != 2
    }
}
