package com.garrilix.mvvm.ext

import androidx.recyclerview.widget.RecyclerView

/** 设置布局管理器与适配器；isScroll 为 false 时列表不自己滚动（随外层滚动） */
fun RecyclerView.init(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>, isScroll: Boolean): RecyclerView {
    this.layoutManager = layoutManager
    this.adapter = adapter
    isNestedScrollingEnabled = isScroll
    return this
}
