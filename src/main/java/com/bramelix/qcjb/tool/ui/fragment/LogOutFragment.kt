/*
 * Shows an account-cancellation page in a WebView and drives the cancellation from it. When the
 * page finishes loading, the view model's exit flag is set true, and toggleAgreement flips the
 * clear flag. The confirm action opens a tips dialog whose callback asks the view model to clear
 * the user. When the view model's clear-user result emits, a success dialog appears, and its
 * callback wipes local user data and closes all activities.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.hjq.bar.OnTitleBarListener
import com.garrilix.common.app.AppManager
import com.garrilix.mvvm.base.BaseDbFragment
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.FragmentLogOutBinding
import com.bramelix.qcjb.tool.dialog.LogOutSuccessDialog
import com.bramelix.qcjb.tool.dialog.LogOutTipsDialog
import com.bramelix.qcjb.tool.viewmodel.LogOutViewModel
import unnamed.SpUtils
import unnamed.UserManager
import unnamed.WebLoadingListener

/**
 * 功能描述: 注销
 */
class LogOutFragment : BaseDbFragment<LogOutViewModel, FragmentLogOutBinding>(), WebLoadingListener {

    override fun createObserver() {
        super.createObserver()
        // Observed with viewLifecycleOwner, so the observer goes away with the view. Each emission
        // opens a new success dialog, but the emitted value itself is never read. Nothing happens
        // if the fragment has no activity.
        mViewModel.getClearUserResult().observe(viewLifecycleOwner) {
            activity?.let {
                LogOutSuccessDialog(it) {
                    // 清除本地用户信息
                    UserManager.getInstance().clearUserInfo()
                    // Runs only from the success dialog's callback: local user info is cleared
                    // first, then every activity is finished.
                    AppManager.getInstance().finishAllActivities()
                }.show()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.viewModel = mViewModel
        // ProxyClick is the layout's click target, so showClearUserTips and toggleAgreement are
        // reached through it.
        mDatabind.click = ProxyClick()
        mDatabind.titleBarLayout.titleBar.title = "注销提醒"
        mDatabind.titleBarLayout.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }

            override fun onLeftClick(view: View?) {
                activity?.finish()
            }
        })
    }

    override fun initData() {
        super.initData()
        // The page URL is read from SpUtils under the key 注销. The loading listener is attached
        // right after the load call.
        mDatabind.wbView.loadUrl(SpUtils.decodeString("注销", ""))
        mDatabind.wbView.setWebLoadingListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_log_out
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    /**
     * Sets the exit flag on every finished load, reloads included. The error callbacks below are
     * empty, so this is the only callback that changes state.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        // 页面结束加载
        mViewModel.getExitFlag().value = true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    override fun onReceivedTitle(webView: WebView, title: String) {
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
    }

    inner class ProxyClick {

        // 注销
        fun showClearUserTips() {
            activity?.let {
                // The clear request is sent only from the tips dialog's callback, so it waits for
                // confirmation in that dialog.
                LogOutTipsDialog(it) {
                    // 清除用户信息
                    mViewModel.requestClearUser()
                }.show()
            }
        }

        fun toggleAgreement() {
            // An unset flag counts as false, so the first tap sets it to true.
            mViewModel.getClearFlag().value = !(mViewModel.getClearFlag().value ?: false)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
