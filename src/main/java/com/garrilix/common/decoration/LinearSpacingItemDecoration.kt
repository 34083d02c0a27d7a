/*
 * Adds vertical spacing between rows of a RecyclerView and a fixed side margin on both edges. It
 * sets only the top and side offsets, so the bottom offset stays at whatever RecyclerView passed
 * in.
 */
package com.garrilix.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 竖直列表的条目间距 */
class LinearSpacingItemDecoration(private val spacing: Int, private val edge: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // For example, with spacing 8 and includeEdge false, row 0 gets top 0 and every later row
        // gets 8. A view without an adapter position (-1, such as one being removed) falls to the
        // includeEdge branch, like row 0.
        outRect.top = if (position > 0) spacing else if (includeEdge) spacing else 0
        outRect.left = edge
        outRect.right = edge
    }
}
