/*
 * Presents a centered retain prompt with a banner ad slot. The submit image runs submitCallback,
 * and the close and cancel images both run cancelCallback, before the popup dismisses. onCreate
 * loads the ad and attaches this view as the click listener.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.garrilix.ad.msdk.presenter.BannerPresenter
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppContext
import unnamed.Producer

/**
 * @Description: 抽奖挽留弹窗
 */
@SuppressLint("ViewConstructor")
class AnswerLotteryRetainDialog(
    context: Context,
    private val cancelCallback: Producer<Unit> ,
    private val submitCallback: Producer<Unit> ,
) : BaseCenterPopupView(context), View.OnClickListener {

    /**
     * Returns early for ad-free users. A container whose context is not an Activity would fail the
     * cast.
     */
    private fun loadAd() {
        if (AppContext.userState.isAdFree()) return
        findViewById<FrameLayout?>(R.id.adContainerFly)?.let { container ->
            BannerPresenter.get(container.context as Activity)
                .show(container.context as Activity, container)
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_answer_lottery_retain

    /**
     * Close and cancel lead to the same callback here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.submitIv -> submitCallback.invoke()
            R.id.closeIv -> cancelCallback .invoke()
            R.id.cancelIv -> cancelCallback .invoke()
        }
        // Runs after every click on the three wired images, whichever callback fired.
        dismiss()
    }


    override fun onCreate() {
        super.onCreate()
        loadAd()
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.cancelIv)?.setOnClickListener(this)
        findViewById<View>(R.id.submitIv)?.setOnClickListener(this)
    }
}
