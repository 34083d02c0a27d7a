/*
 * Shares one AppViewModel for the whole process through a lazily built top-level property rather
 * than a ViewModelStore, so no screen clears it.
 */
package com.garrilix.common.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData

/** 全局共享的 ViewModel */
class AppViewModel : ViewModel() {
    /** 钱包变化 */
    val walletChanged = EventLiveData<Boolean>()
    /** 千关闯关结束 */
    val answerFinish = MutableLiveData<Boolean>()
}

val appViewModel: AppViewModel by lazy { AppViewModel() }

/**
 * Java callers reach the same instance through appViewModelOf; sharedState returns it too.
 */
@JvmName("appViewModelOf")
fun getAppViewModel() = appViewModel

fun sharedState() = appViewModel
