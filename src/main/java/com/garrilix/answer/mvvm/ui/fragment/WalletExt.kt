package com.garrilix.answer.mvvm.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import unnamed.ItemChildClickListener

fun EventBus.ᢻ(subscriber: Any) = register(subscriber)

fun EventBus.ᐂ(subscriber: Any) = unregister(subscriber)

fun <T> BaseQuickAdapter<T, *>.ᠠ(list: Collection<T>?) = if (list === data) setList(list) else setNewInstance(list as MutableList<T>?)

fun BaseQuickAdapter<*, *>.ឲ(vararg ids: Int) = addChildClickViewIds(*ids)

fun BaseQuickAdapter<*, *>.ᐶ(listener: ItemChildClickListener) =
    setOnItemChildClickListener { adapter, view, position -> listener.onItemChildClick(adapter, view, position) }
