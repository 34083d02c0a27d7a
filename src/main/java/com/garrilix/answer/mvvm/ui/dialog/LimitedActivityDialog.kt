/*
 * Shows a centered popup for a timed activity, with a rolling broadcast ticker and a delayed
 * image. onCreate binds the layout and attaches the click handler and an animation, then requests
 * the rolling list. Both a successful and a failed result go to updateRollingList, which rebuilds
 * the flipper with one inflated row per entry. onShow reveals imgLimited at once, or after
 * delayMillis when rolling is enabled. Clicks are throttled by ClickUtils and passed to the
 * listener; play and close also dismiss the popup, while skip leaves it open.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogLimitedTimeActivityBinding
import com.garrilix.answer.databinding.ItemRollingInfoDialogBinding
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.qcjb.AnswerRollingBean
import com.garrilix.common.utils.ClickUtils
import me.hgj.jetpackmvvm.ext.util.layoutInflater
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.EventTracker
import unnamed.RequestCallbacks
import unnamed.RollingRequest

@SuppressLint("ViewConstructor")
class LimitedActivityDialog(mActivity: Activity, private val listener: LimitedActivityListener) : BaseCenterPopupView(mActivity) {
    /**
     * Stays null until onCreate binds popupImplView. Every access uses safe calls, so view work
     * attempted before then does nothing.
     */
    private var binding: DialogLimitedTimeActivityBinding? = null
    private var animation: Animation? = null
    /**
     * Delay in milliseconds (3 seconds) before imgLimited appears when rolling is enabled.
     */
    private val delayMillis: Long = 3000
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_limited_time_activity
    }

    override fun onShow() {
        super.onShow()
        if (AppContext.instance.isRollingEnabled) {
            // Posted on the root view, so the image appears 3000 ms after show. If binding is
            // still null here, nothing is posted.
            binding?.root?.postDelayed({ binding?.imgLimited?.visible() }, delayMillis)
        } else {
            binding?.imgLimited?.visible()
        }
    }

    interface LimitedActivityListener {
        fun onPlay()
        fun onClose()
        fun onSkip()
    }

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        binding?.setClickHandler(DialogClickHandler())
        animation = AnimationUtils.loadAnimation(context, R.anim.dialog_double_btn_anim)
        binding?.imgAnim?.animation = animation
        requestAnswerRollingList()
    }

    inner class DialogClickHandler {
        fun onPlayClick() {
            if (!ClickUtils.isClickAllowed()) return
            // The event is recorded before the listener runs, and the popup is dismissed only
            // after onPlay returns.
            EventTracker.getInstance().onEvent(AppContext.instance, "qycg_play_click")
            listener.onPlay()
            dismiss()
        }

        fun onCloseClick() {
            if (!ClickUtils.isClickAllowed()) return
            // Unlike play, close dismisses first and only then notifies the listener.
            dismiss()
            listener.onClose()
        }

        fun onSkipClick() {
            if (!ClickUtils.isClickAllowed()) return
            listener.onSkip()
        }
    }

    private fun requestAnswerRollingList() {
        // A failure is passed on as a null result, so a failed request hides the flipper instead
        // of leaving stale rows.
        RollingRequest().execute(RequestCallbacks(
            { result: AnswerRollingBean.Result? -> updateRollingList(result) },
            { _: RequestFailModel -> updateRollingList(null) }
        ))
    }

    private fun updateRollingList(result: AnswerRollingBean.Result?) {
        val flipper = binding?.flipper ?: return
        if (result == null) {
            flipper.gone()
            return
        }

        // Clearing the rows and stopping the flipper first keeps repeated results from stacking
        // rows on top of earlier ones.
        flipper.removeAllViews()
        if (flipper.isFlipping) {
            flipper.stopFlipping()
        }
        // An empty list returns after clearing, so the flipper stays visible but holds no rows and
        // does not flip. A null broadcastList passes this check, gives count 0 and still reaches
        // startFlipping.
        if (result.broadcastList?.isEmpty() == true) {
            return
        }
        val inflater = flipper.context.layoutInflater ?: return
        val count = result.broadcastList?.size ?: 0
        for (i in 0 until count) {
            val layout = LinearLayout(flipper.context)
            layout.orientation = LinearLayout.VERTICAL
            val layoutParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // Each entry is wrapped in its own vertical LinearLayout at full width and
            // wrap-content height, so the flipper gets one child per broadcast item.
            val dataBinding = ItemRollingInfoDialogBinding.inflate(inflater).apply {
                item = result.broadcastList?.get(i)
            }
            layout.addView(dataBinding.root, layoutParam)
            flipper.addView(layout)
        }
        // start flipping
        flipper.startFlipping()
    }
}
