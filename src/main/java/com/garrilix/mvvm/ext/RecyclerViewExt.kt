/*
 * Extension functions that give a RecyclerView its layout manager and adapter in one call and
 * return the same view, so calls can be chained.
 */
package com.garrilix.mvvm.ext

import androidx.recyclerview.widget.RecyclerView

/** 设置布局管理器和适配器；[isScroll] 为 false 时交给外层滚动 */
fun RecyclerView.setup(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>, isScroll: Boolean): RecyclerView {
    this.layoutManager = layoutManager
    this.adapter = adapter
    isNestedScrollingEnabled = isScroll
    return this
}

/**
 * Only forwards its three arguments to setup.
 */
fun RecyclerView.init(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>, isScroll: Boolean): RecyclerView =
    setup(layoutManager, adapter, isScroll)
