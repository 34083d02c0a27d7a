/*
 * Minimal centered popup base whose subclasses fill their views in bindViews, which is called
 * right after the superclass onCreate.
 */
package com.garrilix.answer.mvvm.ui.dialog.base

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView

/** 居中弹窗基类：布局建好后调用 [bindViews]，本身是 LifecycleOwner，展示期间为 RESUMED。 */
abstract class BaseCenterPopupView(context: Context) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        bindViews()
    }

    open fun bindViews() {}
}
