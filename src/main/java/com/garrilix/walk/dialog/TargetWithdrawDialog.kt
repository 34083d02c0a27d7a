/*
 * Shows a centred popup for a one-time Alipay withdrawal and reports the paid amount to its
 * caller. onCreate binds the layout and creates a WithdrawPresenter with this dialog as its
 * WithdrawView. It also attaches ClickHandler and starts observing the view model's result. A
 * withdraw tap goes one of two ways, chosen by AppConfigHolder.config.isIs_show_zfb_sign_in. When
 * the flag is true, it goes through presenter.withdraw(), whose onBindSuccess callback clears the
 * flag and then requests auth. Otherwise it calls vm.requestAlipayAuth() directly. A non-null
 * LiveData result then reaches withdrawResultListener and closes the popup.
 */
package com.garrilix.walk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import com.garrilix.common.app.AppContext
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.DialogUtils
import com.garrilix.common.utils.ScreenUtils
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogTargetWithdrawBinding
import com.garrilix.walk.home.model.LoginViewModel
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AppConfigHolder
import unnamed.Tracker
import unnamed.WithdrawPresenter
import unnamed.WithdrawView

/**
 * @breif 提现弹窗
 */
@SuppressLint("ViewConstructor")
class TargetWithdrawDialog(
    private val mActivity: Activity,
    private val withdrawResultListener: (String) -> Unit,
    private val closeListener: () -> Unit
) : CenterPopupView(mActivity), WithdrawView {
    /**
     * Created in onCreate, so it is null before then and the ?. call in onWithdrawClick does
     * nothing.
     */
    private var withdrawPresenter: WithdrawPresenter? = null
    /**
     * Bound from popupImplView in onCreate and null until then.
     */
    private var binding: DialogTargetWithdrawBinding? = null
    /**
     * Created on first use; both onBindSuccess and onWithdrawClick send requests whose result
     * arrives through observeViewModel.
     */
    private val vm: LoginViewModel by lazy { LoginViewModel() }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_target_withdraw
    }

    override fun onBindSuccess() {
        // Returns without a toast or a request once the host activity is destroyed.
        if (mActivity.isDestroyed) return
        Tracker.instance.trackEvent(AppContext.instance, "1yuanpopup-alipay-success")
        // With the flag cleared, later withdraw taps skip the presenter and request auth directly.
        AppConfigHolder.config.isIs_show_zfb_sign_in = false
        ToastHelper.showToast("绑定支付宝成功")
        vm.requestAlipayAuth()
    }

    override fun onAuthFailed(message: String?) {
        if (mActivity.isDestroyed) return
        ToastHelper.showToast("未授权成功，提现失败")
    }

    override fun onShow() {
        super.onShow()
        Tracker.instance.trackEvent(AppContext.instance, "1yuanpopup-show")
    }

    override fun onCreate() {
        super.onCreate()
        // ClickHandler and the button animation both depend on this binding, so it must come
        // first.
        binding = DataBindingUtil.bind(popupImplView)
        withdrawPresenter = WithdrawPresenter(mActivity, this)
        binding?.run {
            setClickHandler(ClickHandler())
            AnimationUtils.loadAnimation(mActivity, R.anim.btn_scale_anim).apply {
                withdrawBtn.animation = this
            }
        }
        observeViewModel()
    }

    private fun observeViewModel() {
        // The observer is tied to this popup's lifecycle; a null result only shows a failure
        // toast, which leaves the dialog open for another tap.
        vm.resultLiveData.observe(this) { result ->
            if (mActivity.isDestroyed) return@observe
            if (result != null) {
                Tracker.instance.trackEvent(AppContext.instance, "1yuanpopup-withdraw-success")
                AppConfigHolder.config.isRta_is_tx = true
                // A null money value is passed on as "0.00".
                withdrawResultListener.invoke(result.money ?: "0.00")
                ToastHelper.showToast("支付宝成功打款1元", true)
                dismiss()
            } else {
                ToastHelper.showToast("支付宝打款失败，请重试")
            }
        }
    }

    companion object {
        fun show(
            mActivity: Activity,
            withdrawResultListener: (String) -> Unit,
            closeListener: () -> Unit
        ) {
            DialogUtils.builder(mActivity).apply {
                // The popup width is set to the full screen width.
                popupWidth(ScreenUtils.getScreenWidth(mActivity))
                maxWidth(ScreenUtils.getScreenHeight(mActivity))
                TargetWithdrawDialog(
                    mActivity,
                    { withdrawResultListener.invoke(it) },
                    { closeListener.invoke() }
                ).apply {
                    // The popup is registered with the builder before show() is called.
                    asCustom(this)
                    show()
                    onPopupShown(this)
                }
            }
        }
        private fun onPopupShown(view: BasePopupView) {
        }
    }

    inner class ClickHandler {
        fun onWithdrawClick() {
            // canClick gates rapid repeat taps so a second request is not sent.
            if (!ClickUtils.canClick()) return
            Tracker.instance.trackEvent(AppContext.instance, "1yuanpopup-withdraw")
            // When the flag is true, binding happens first, and onBindSuccess then requests auth.
            if (AppConfigHolder.config?.isIs_show_zfb_sign_in == true) {
                withdrawPresenter?.withdraw()
                return
            }
            vm.requestAlipayAuth()
        }

        fun onCloseClick() {
            Tracker.instance.trackEvent(AppContext.instance, "1yuanpopup-close")
            // The popup is dismissed first, and closeListener runs after that.
            dismiss()
            closeListener.invoke()
        }
    }
}
