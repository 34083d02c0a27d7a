/*
 * Thin extension wrappers that give utility, reporting, ad-presenter, dialog and refresh-layout
 * calls other names. Each wrapper passes its arguments unchanged to a single existing member and
 * keeps no state of its own. Any call order, such as presenter parameters before load, is whatever
 * the wrapped members require.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.garrilix.ad.msdk.presenter.FullScreenPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.ad.msdk.presenter.RewardAdPresenter
import com.garrilix.answer.dialog.RandomRedPackDialogFragment
import com.garrilix.answer.dialog.TxTaskDialogFragment
import com.garrilix.common.app.AppViewModel
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.DateUtils
import com.garrilix.common.utils.ToastUtils
import com.garrilix.common.widget.PullRefreshLayout
import unnamed.ActivityUtils
import unnamed.DensityUtils
import unnamed.ReportUtils
import unnamed.TimeUtils

fun ClickUtils.isClickValid(key: String, ms: Int) = check(key, ms)

fun DateUtils.isWithinDays(id: Int) = isWithin(id)

fun DensityUtils.dp(dp: Int) = dpToPx(dp)

/**
 * Same conversion as dp, returned as a Float.
 */
fun DensityUtils.getDp(dp: Int) = dpToPx(dp).toFloat()

fun ToastUtils.showLong(msg: String) = ToastHelper.showToast(msg, true)

fun ToastUtils.showView(activity: Activity?, view: View) = show(activity, view)

/**
 * long defaults to false, so showShort(msg) shows the short toast.
 */
fun ToastHelper.showShort(msg: String?, long: Boolean = false) = showToast(msg, long)

fun ActivityUtils.isActivityValid(activity: Activity?) = isValid(activity)

fun TimeUtils.formatCountDown(seconds: Int) = format(seconds)

/**
 * Lets callers write ReportUtils.getInstance() on the companion.
 */
fun ReportUtils.Companion.getInstance() = get()

fun ReportUtils.track(context: Any?, event: String) = report(context, event)

fun ReportUtils.onPageStart(context: Any?, page: String) = onResume(context, page)

fun ReportUtils.onPageEnd(context: Any?, page: String) = onPause(context, page)

fun RewardAdPresenter.Companion.getInstance(activity: Activity?) = get(activity)

/**
 * Forwards to show(eventCode, taskId, did); BaseCenterPopup calls show, then setCallback, then
 * load on the same presenter.
 */
fun RewardAdPresenter.setVideoParams(eventCode: Int, taskId: String, did: String) = show(eventCode, taskId, did)

fun RewardAdPresenter.setRewardListener(callback: RewardAdPresenter.RewardCallback?) = setCallback(callback)

fun RewardAdPresenter.loadAndShow(type: Int, activity: Activity?) = load(type, activity)

fun InterFullSinglePresenter.showAd(pos: Int, activity: Activity) = show(pos, activity)

fun FullScreenPresenter.showAd(pos: Int, listener: Any?, activity: Activity) = show(pos, listener, activity)

fun TxTaskDialogFragment.showDialog(fm: FragmentManager, tag: String, flag: Boolean) = show(fm, tag, flag)

fun RandomRedPackDialogFragment.showDialog(fm: FragmentManager, tag: String, title: String, needVideo: Boolean) = show(fm, tag, title, needVideo)

/**
 * Adapts a Kotlin lambda to the OnRefreshListener interface; the lambda receives the layout
 * itself.
 */
fun PullRefreshLayout.setOnRefreshListener(listener: (PullRefreshLayout) -> Unit) =
    setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
        // this@setOnRefreshListener is the layout, not the anonymous listener.
        override fun onRefresh() = listener(this@setOnRefreshListener)
    })

/**
 * Clears the refreshing state.
 */
fun PullRefreshLayout.finishRefresh() = setRefreshing(false)

/**
 * Exposes AppViewModel.answerFinish under the name cgFinishEvent.
 */
val AppViewModel.cgFinishEvent get() = answerFinish
