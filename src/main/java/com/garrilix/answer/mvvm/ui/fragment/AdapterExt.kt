package com.garrilix.answer.mvvm.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter

/** 以传入的列表为数据；传入的正是当前数据时只刷新 */
fun <T> BaseQuickAdapter<T, *>.setNewInstanceOrRefresh(list: Collection<T>?) = if (list === data) setList(list) else setNewInstance(list as MutableList<T>?)
