/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException, logs it and returns,
 * ending that pass instead of letting the exception propagate.
 */
package com.garrilix.common.widget

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** 列表数据在布局中途变化时不崩溃的 LinearLayoutManager */
class XLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("XLinearLayoutManager", "onLayoutChildren", e)
        }
    }
}
