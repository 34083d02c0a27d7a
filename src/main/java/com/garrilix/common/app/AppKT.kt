/*
 * One LiveData in a companion object, so all observers share the same step notification flag,
 * which starts with no value.
 */
package com.garrilix.common.app

import androidx.lifecycle.MutableLiveData

class AppKT {
    companion object {
        /** 通知栏是否显示步数 */
        val notifyStepLiveData = MutableLiveData<Boolean>()
    }
}
