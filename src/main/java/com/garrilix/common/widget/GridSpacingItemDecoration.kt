/*
 * Sets each grid item's offsets from its column so that all columns end up equally wide.
 */
package com.garrilix.common.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** 网格间距：[hSpacing] 列间距，[vSpacing] 行间距，[includeEdge] 四周也留间距 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val hSpacing: Int,
    private val vSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // With edges on, left plus right offsets match across columns. For 3 columns and 30
            // px, they give 30/10, 20/20 and 10/30, and only the first row gets a top offset.
            outRect.left = hSpacing - column * hSpacing / spanCount
            outRect.right = (column + 1) * hSpacing / spanCount
            if (position < spanCount) outRect.top = vSpacing
            outRect.bottom = vSpacing
        } else {
            // Without edges, the outer sides get 0 while inner gaps still total hSpacing. For 3
            // columns and 30 px, they give 0/20, 10/10 and 20/0, and every row except the first
            // gets a top offset.
            outRect.left = column * hSpacing / spanCount
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount
            if (position >= spanCount) outRect.top = vSpacing
        }
    }
}
