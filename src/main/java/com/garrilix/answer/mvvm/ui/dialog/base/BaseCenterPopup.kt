package com.garrilix.answer.mvvm.ui.dialog.base

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.qcjb.BottomADParam
import com.lxj.xpopup.core.CenterPopupView

/** 居中弹窗基类：底部广告 */
abstract class BaseCenterPopup(activity: Activity) : CenterPopupView(activity) {

    fun showBottomAd(container: ViewGroup?, param: BottomADParam) {
        if (container != null && param.show && !AppContext.instance.isAdFree()) TTBannerAd().render(container)
    }
}
