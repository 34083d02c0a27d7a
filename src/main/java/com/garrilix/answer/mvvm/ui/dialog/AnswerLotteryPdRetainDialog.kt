/*
 * Shows a centered retain prompt with an optional banner ad and three tappable images. Each tap
 * runs one of two caller callbacks and then closes the popup. onCreate loads the ad, wires the
 * clicks and picks the title from type.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.ad.msdk.presenter.BannerPresenter
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppContext
import unnamed.Producer

/**
 * @Description: 派对时间未结束时，点击关闭出现的挽留提示弹窗
 */
@SuppressLint("ViewConstructor")
class AnswerLotteryPdRetainDialog(
    context: Context,
    val type: Int = 0,
    private val cancelCallback: Producer<Unit> ,
    private val submitCallback: Producer<Unit> ,
) : BaseCenterPopupView(context), View.OnClickListener {

    /**
     * Skipped for ad-free users. The container's context must be an Activity, or the cast throws.
     */
    private fun loadAd() {
        if (AppContext.userState.isAdFree()) return
        findViewById<FrameLayout?>(R.id.adContainerFly)?.let { container ->
            BannerPresenter.get(container.context as Activity)
                .show(container.context as Activity, container)
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_answer_lottery_retain_pd

    /**
     * Submit and close both run submitCallback, and cancel runs cancelCallback.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.submitIv -> submitCallback.invoke()
            R.id.closeIv -> submitCallback.invoke()
            R.id.cancelIv -> cancelCallback .invoke()
        }
        // Every click on the three wired images ends here, whichever callback ran.
        dismiss()
    }


    override fun onCreate() {
        super.onCreate()
        loadAd()
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.cancelIv)?.setOnClickListener(this)
        findViewById<View>(R.id.submitIv)?.setOnClickListener(this)
        // Only type 1 gets the single-line title. Type 0 and any other value get the two-line one.
        findViewById<TextView>(R.id.titleTv)?.text = if (type == 1) "派对时间还未结束噢！" else "此时关闭将会视为放弃\n派对时间哦！"

    }
}
