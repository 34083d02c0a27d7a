package com.garrilix.common.utils

import com.garrilix.common.helper.ToastHelper

object ToastUtils {
    @JvmStatic
    fun show(msg: String?) = ToastHelper.showToast(msg)
}
