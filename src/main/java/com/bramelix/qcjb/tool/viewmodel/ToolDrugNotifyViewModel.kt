/*
 * Exposes a single LiveData day limit, which starts as the literal 3天.
 */
package com.bramelix.qcjb.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class ToolDrugNotifyViewModel : BaseViewModel() {
    private var dayLimit = MutableLiveData("3天")
    fun getDayLimit(): MutableLiveData<String> {
        return dayLimit
    }


}
