/*
 * Grid adapter for the daily sign-in list. setData replaces the whole list, and the item type
 * picks one of two layouts. When the adapter is attached to a GridLayoutManager, a span lookup
 * makes type-1 items fill the rest of their row.
 */
package com.garrilix.walk.home.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.walk.R

/** 签到七天：今天高亮，已签显示“已签”；最后一天（itemType 1）占满一行 */
class SignInTaskNewAdapter : RecyclerView.Adapter<SignInTaskNewAdapter.Holder>() {
    private val data = mutableListOf<SignInDataHomeBean.DailyGold>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val gold: TextView = view.findViewById(R.id.sign_gold)
        val day: TextView = view.findViewById(R.id.sign_day)
    }

    /**
     * Copies into the adapter's own list and redraws every item, with no diffing.
     */
    fun setData(list: List<SignInDataHomeBean.DailyGold>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = data[position].itemType

    override fun getItemCount() = data.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Type 1 takes the spans left in its row. With 4 spans, position 6 gets 4 - 6 % 4
                // = 2; every other item takes one span. The lookup is set only if a
                // GridLayoutManager is present at attach time.
                override fun getSpanSize(position: Int) = if (data[position].itemType == 1) grid.spanCount - (position % grid.spanCount) else 1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LayoutInflater.from(parent.context)
        .inflate(if (viewType == 1) R.layout.item_sign_in_task_new_last else R.layout.item_sign_in_task_new, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.gold.text = if (item.is_signed) "已签" else "+${item.gold}"
        // Today's item reads 今天; any other reads 第N天, for example day 3 gives 第3天.
        holder.day.text = if (item.day == item.today) "今天" else "第${item.day}天"
        holder.itemView.setBackgroundColor(if (item.is_today()) Color.parseColor("#FFFFE0B2") else Color.parseColor("#FFF1F1F1"))
    }
}
