/*
 * Lists leaderboard entries from fourth place down, using a plain RecyclerView adapter. The caller
 * sets the type with setRankType and then passes the whole list to setItems, which rebinds every
 * row. Changing the type alone does not refresh the rows, so the type has to be set before the
 * list.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.answer.R
import com.garrilix.common.bean.qcjb.RankBean

/** 排行榜第四名起的列表：type 0 显示关数，1 显示收益 */
class RankAdapter : RecyclerView.Adapter<RankAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if the item layout lacks the id, instead of returning null.
         */
        val num: TextView = view.requireViewById(R.id.tvRankNum)
        val name: TextView = view.requireViewById(R.id.tvRankName)
        val value: TextView = view.requireViewById(R.id.tvRankValue)
    }

    private var rankType = 0
    private var items: List<RankBean.Result.RankItemBean> = emptyList()

    fun setRankType(type: Int) {
        rankType = type
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<RankBean.Result.RankItemBean>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The list starts at fourth place, so index 0 shows 4 and index 2 shows 6.
        holder.num.text = "${position + 4}"
        holder.name.text = item.uname
        // Type 0 shows the guan text unchanged; any other type shows the gold amount as HTML, with
        // the amount colored.
        holder.value.text = if (rankType == 0) item.guan else Html.fromHtml("已获<font color='#F0393A'>${item.gold}元</font>", Html.FROM_HTML_MODE_LEGACY)
    }
}
