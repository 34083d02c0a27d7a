/*
 * Shows the user's wallet balance and a list of withdrawal rules loaded through
 * UserWalletViewModel, then runs a multi-step withdrawal for the rule the user taps. Each step is
 * one of three things: a ViewModel call whose LiveData result reaches a handler registered in
 * createObserver, an EventBus event, or an AlipayBindListener callback. Whichever handler receives
 * it starts the next step. The flow is: balance and account-binding checks, optional phone-number
 * verification, a first withdraw request, an optional rewarded ad or captcha, then a second
 * withdraw request whose result opens an account dialog. Progress lives in shared fields such as
 * selectedRule, selectedPosition, withdrawType and isCashWithdraw, which the list click sets
 * before any step runs. After a withdrawal, navigateAfterWithdraw uses bmCgStatus and lives to
 * choose between dialogs and two answer screens.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.garrilix.ad.msdk.presenter.AdPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.FragmentUserWalletBinding
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.activity.WebActivity
import com.garrilix.answer.mvvm.ui.adapter.WithdrawTaskAdapter
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.dialog.WithdrawAccountDialog
import com.garrilix.answer.mvvm.viewmodel.UserWalletViewModel
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.qcjb.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YiDunVerifyErrorBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.event.EventCodes
import com.garrilix.common.event.UserWalletWithdrawEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.DataReloadable
import com.garrilix.common.network.NetworkResponse
import com.garrilix.common.network.Status
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.RouterUtils
import com.garrilix.common.utils.ScreenUtils
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import me.hgj.jetpackmvvm.ext.view.gone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityInsetsHelper
import unnamed.AlipayBindListener
import unnamed.DimenUtils
import unnamed.ImmersiveBarHelper
import unnamed.Logger
import unnamed.RewardHelper
import unnamed.ViewClickUtils
import unnamed.YiDunAuthHelper

class UserWalletFragment : BaseVmDbFragment<UserWalletViewModel, FragmentUserWalletBinding>(), DataReloadable ,
    AlipayBindListener {

    /**
     * Latest wallet data from the ViewModel. Several handlers change its bind_wx, bind_zfb and
     * bmCgStatus in place, and those local changes last only until the next load replaces the
     * object.
     */
    private var withdrawResult: AnswerWithdrawBean.Result? = null
    /**
     * Set after a task click or a withdrawal so that the next onResume reloads the wallet data
     * once and then clears the flag.
     */
    private var needRefresh = false
    private val withdrawTaskAdapter by lazy { WithdrawTaskAdapter() }

    /**
     * Built lazily on first use and reused for every later show, so its listener keeps acting on
     * this fragment's fields.
     */
    private var limitedActivityDialog: BasePopupView? = null
    private var energyOverDialog: BasePopupView? = null
    /**
     * The rule the user last tapped with withdraw_status 2. Every later step reads its money,
     * withdraw_id, captcha and verification flags.
     */
    private var selectedRule: AnswerWithdrawBean.Result.Rule_list? = null
    /**
     * Stays -1 until a rule is tapped. Lookups by this index go through getItemOrNull, so -1 or a
     * stale index gives null and skips the update.
     */
    private var selectedPosition = -1
    /**
     * Stays -1 until attemptWithdraw sets it to 1 or 2. It is sent as a string with each withdraw
     * request and passed to WithdrawAccountDialog.
     */
    private var withdrawType = -1
    /**
     * Fragment-local phase flag, separate from AppContext.instance.isCashWithdraw. It is false for
     * the first withdraw request (status "1") and true for the second (status "2").
     */
    private var isCashWithdraw = false
    private var adPresenter: AdPresenter? = null
    private var rewardHelper: RewardHelper? = null
    /**
     * Created once in initCaptcha and reused for each later captcha.
     */
    private var captchaListener: CaptchaListener? = null

    /**
     * Each observer forwards to one handler. The order does not matter, because the handlers chain
     * through shared fields, not through registration order.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun createObserver() {
        mViewModel.withdrawLiveData.observe(this) { response ->
            handleWithdrawResult(response)
        }
        mViewModel.withdrawResultLiveData.observe(this) { result ->
            onWithdrawResult(result)
        }
        mViewModel.taskLiveData.observe(this) { id ->
            handleTaskResult(id)
        }
        mViewModel.takeLivesLiveData.observe(this) { result ->
            handleTakeLivesResult(result)
        }
        mViewModel.bindWxLiveData.observe(this) { success ->
            handleBindWxResult(success)
        }
        mViewModel.bindPhoneLiveData.observe(this) { success ->
            handleBindPhoneResult(success)
        }
        mViewModel.yiDunVerifyLiveData.observe(this) { result ->
            handleYiDunVerify(result)
        }
        mViewModel.yiDunVerifyErrorLiveData.observe(this) { result ->
            handleYiDunVerifyError(result)
        }
    }

    override fun initData() {
        // The layout binding receives the fragment before the first load, so bound views can call
        // back into it.
        mDatabind.setFragment(this)
        loadWithdrawData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroyView. Subscriber methods run on the main thread
        // until the view is destroyed.
        EventBus.getDefault().register(this)

        mDatabind.titleBar.root.setBackgroundColor(Color.WHITE)
        // Created here, so rewardHelper?.show() in attemptWithdraw does nothing if it runs before
        // initView.
        rewardHelper = RewardHelper(activity, this@UserWalletFragment)
        initStatusBar()
        initYiDunAuth()
        initRecyclerView()
        initClickEvents()
    }

    override fun layoutId(): Int = R.layout.fragment_user_wallet

    private fun handleWithdrawResult(response: NetworkResponse<AnswerWithdrawBean.Result>?) {
        // The spinner is stopped before the null and detach check, so it stops even when the
        // response is dropped.
        mDatabind.setResponse(response)
        mDatabind.refreshLayout.isRefreshing = false

        if (isDetachedOrDestroyed() || response == null) return

        // Stored for every status, not only SUCCESS, so a failed response whose data is null
        // clears withdrawResult and the balance text.
        withdrawResult = response.data
        mDatabind.tvMoney.text = withdrawResult?.money

        when (response.status) {
            Status.SUCCESS -> {
                val levelWithdraw = withdrawResult?.level_withdraw
                mDatabind.apply {
                    tvTitle.text = levelWithdraw?.title
                    tvDesc.text = levelWithdraw?.desc
                }

                // The rules block is shown only for a non-empty rule_list. A null list counts as
                // empty, because null == true is false.
                val hasRules = levelWithdraw?.rule_list?.isNotEmpty() == true
                mDatabind.flRules.visibility = if (hasRules) View.VISIBLE else View.GONE

                val list = levelWithdraw?.rule_list
                withdrawTaskAdapter.setNewInstanceOrRefresh(list)
                // The empty-state text appears only when the success response has no rules. Any
                // other status hides it in the else branch.
                mDatabind.tvNoData.visibility =
                    if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            else -> {
                mDatabind.tvNoData.gone()
            }
        }
    }

    private fun handleTaskResult(id: String?) {
        if (isDetachedOrDestroyed()) return

        // Only the id "1" continues. Setting bmCgStatus to 2 locally makes navigateAfterWithdraw
        // skip the limited dialog and open AnswerQYActivity; with withdrawResult null, it shows
        // the energy dialog unless lives is above 0.
        if (TextUtils.equals(id, "1")) {
            limitedActivityDialog?.dismiss()
            withdrawResult?.bmCgStatus = 2
            navigateAfterWithdraw()
        }
    }

    private fun handleYiDunVerify(result: YiDunVerifyBean.Result) {
        if (isDetachedOrDestroyed()) return

        if (result.result == true) {
            // The flag is cleared on both the adapter item and selectedRule, so a later
            // submitWithdraw(true) does not reopen the captcha.
            withdrawTaskAdapter.getItemOrNull(selectedPosition)?.apply {
                is_verify_captcha = false
            }
            selectedRule?.is_verify_captcha = false
            // After the captcha passes, a rule that still needs phone verification goes through
            // the permission step. Otherwise it sends the second withdraw request.
            if (selectedRule?.is_verify_phone == 1) {
                checkAndRequestPermission()
            } else {
                submitWithdraw()
            }
        }
    }

    private fun initStatusBar() {
        ActivityInsetsHelper.applyFullScreen(activity)
        ActivityInsetsHelper.applyLayoutFlags(activity)
        ImmersiveBarHelper.setStatusBarPadding(
            mDatabind.flStatusBar,
            ActivityInsetsHelper.getStatusBarHeight(activity)
        )
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun initYiDunAuth() {
        // This returns early without a host activity, which makes the activity!! below safe from a
        // null at this point.
        activity ?: return
        YiDunAuthHelper.getInstance().apply {
            // Whenever the helper calls back, the fragment falls back to the message-auth screen,
            // unless the fragment is already detached.
            checkAuth(activity!!) {
                if (isDetachedOrDestroyed()) return@checkAuth
                startMessageAuth()
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun attemptWithdraw() {
        // The tapped rule's amount is compared with the balance, with a missing value counting as
        // 0. For example, a rule of "1.0" against a balance of "0.5" shows the
        // insufficient-balance toast and stops.
        val candidate = selectedRule?.money?.toFloat() ?: 0f
        val currentMoney = withdrawResult?.money?.toFloat() ?: 0f
        if (candidate > currentMoney) {
            ToastHelper.showToast("账户余额不足\n无法提现")
            return
        }

        val bindWx = withdrawResult?.bind_wx
        val bindZfb = withdrawResult?.bind_zfb
        val candidateAmount = selectedRule?.money?.toFloat() ?: 0f

        activity ?: return

        // If neither account is bound, the amount picks the route. For example, 0.2 sets
        // withdrawType 2 and opens rewardHelper, while 1.0 sets withdrawType 1 and starts phone
        // verification. Both routes stop here, and a later callback continues the flow.
        if (bindZfb == false && bindWx == false) {
            AppContext.instance.isCashWithdraw = true
            withdrawType = if (candidateAmount < 0.3f) 2 else 1
            if (candidateAmount < 0.3f) {
                rewardHelper?.show()
                return
            }
            mViewModel.startPhoneVerify(activity!!)
            return
        }

        // An Alipay binding of false, with WeChat bound or unknown, works like this: an amount
        // under 0.3 sets withdrawType 2 and opens rewardHelper, and any other amount sets
        // withdrawType 1 and falls through.
        if (bindZfb == false) {
            if (candidateAmount < 0.3f) {
                withdrawType = 2
                AppContext.instance.isCashWithdraw = true
                rewardHelper?.show()
                return
            }
            withdrawType = 1
            if (bindWx == false) {
                AppContext.instance.isCashWithdraw = true
                mViewModel.startPhoneVerify(activity!!)
                return
            }
        } else {
            // A bind_zfb value of true or null lands here with withdrawType 2.
            withdrawType = 2
        }

        // The rule's is_verify_phone value of 1 sends the flow through the permission and token
        // step. The later phone result then calls submitWithdraw.
        if (selectedRule?.is_verify_phone == 1) {
            checkAndRequestPermission()
            return
        }
        submitWithdraw()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun navigateAfterWithdraw() {
        // Checks run in order: bmCgStatus 1 opens the limited-activity dialog, no bmCgStatus 2 and
        // no lives opens the energy dialog, bmCgStatus 2 opens AnswerQYActivity, and otherwise
        // AnswerIdiomNewFragment. For example, bmCgStatus 0 with lives 3 opens
        // AnswerIdiomNewFragment.
        if (handleLimitedActivity()) return

        if (!(withdrawResult?.bmCgStatus == 2 || (withdrawResult?.lives ?: 0) > 0)) {
            showEnergyOverDialog()
            return
        }

        if (withdrawResult?.bmCgStatus == 2) {
            startActivity(Intent(activity, AnswerQYActivity::class.java))
        } else {
            BaseReplaceFragmentActivity.start(AnswerIdiomNewFragment(), activity)
        }
    }

    private fun handleLimitedActivity(): Boolean {
        if (withdrawResult?.bmCgStatus == 1) {
            showLimitedActivityDialog()
            return true
        }
        return false
    }

    private fun loadWithdrawData() {
        mViewModel.loadData()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showEnergyOverDialog() {
        if (activity == null) return

        if (energyOverDialog == null) {
            // The dialog is as wide as the screen minus 40dp. Its action asks the ViewModel for
            // free energy, and handleTakeLivesResult dismisses the dialog when that result
            // arrives.
            energyOverDialog = xPopupBuilder().apply {
                maxWidth(ScreenUtils.getScreenWidth(context) - DimenUtils.dpToPx(40))
            }.asCustom(EnergyOverDialog(activity!!) {
                mViewModel.getFreeEnergy()
            })
        }
        energyOverDialog?.show()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showLimitedActivityDialog() {
        // The dialog is built only when a host activity exists. If the activity is missing, the
        // call only shows an already-built dialog.
        if (limitedActivityDialog == null && activity != null) {
            limitedActivityDialog = xPopupBuilder().apply {
                maxWidth(ScreenUtils.getScreenWidth(context))
            }.asCustom(LimitedActivityDialog(activity!!, object : LimitedActivityDialog.LimitedActivityListener {
                override fun onPlay() {
                    // The result comes back through taskLiveData to handleTaskResult, which
                    // dismisses this dialog when the id is "1".
                    mViewModel.playActivity()
                }

                override fun onSkip() {
                    var url = withdrawResult?.ctivity_rules_link
                    // The rules link opens in WebActivity with a transparent title bar only when
                    // it is non-empty. Otherwise a toast is shown.
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtras(
                            bundleOf(
                                Pair("web_url", url),
                                Pair("web_titlebar_bg_is_alpha", true)
                            )
                        )
                        activity?.startActivity(intent)
                    } else {
                        ToastHelper.showToast("暂无链接")
                    }
                }

                override fun onClose() {}
            }))
        }
        limitedActivityDialog?.show()
    }

    private fun handleTakeLivesResult(result: TakeLivesBean.Result?) {
        // The energy dialog is dismissed even for a null result; the success toast appears only
        // for a non-null one.
        energyOverDialog?.dismiss()
        if (result != null) {
            ToastHelper.showToast("免费领能量成功")
        }
    }

    private fun handleBindWxResult(success: Boolean) {
        if (success) {
            ToastHelper.showToast("绑定微信成功")
            // The flag is updated locally, so the rest of this flow treats WeChat as bound without
            // reloading. The flow then continues with phone verification or the withdraw request.
            withdrawResult?.bind_wx = true

            if (selectedRule?.is_verify_phone == 1) {
                checkAndRequestPermission()
            } else {
                submitWithdraw()
            }
        } else {
            ToastHelper.showToast("绑定微信失败")
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun handleBindPhoneResult(success: Boolean) {
        if (isDetachedOrDestroyed()) return

        if (success) {
            // The flag is cleared on both the adapter item and selectedRule, so the resumed
            // withdrawal no longer asks for phone verification.
            withdrawTaskAdapter.getItemOrNull(selectedPosition)?.is_verify_phone = 0
            selectedRule?.is_verify_phone = 0
            ToastHelper.showToast("手机号认证成功")
            submitWithdraw()
        } else {
            // If the phone check fails, the fragment re-runs the YiDun auth check, which leads
            // back to message auth.
            YiDunAuthHelper.getInstance().apply {
                checkAuth(activity!!) {
                    if (isDetachedOrDestroyed()) return@checkAuth
                    startMessageAuth()
                }
            }
        }
    }

    private fun checkAndRequestPermission() {
        if (isDetachedOrDestroyed()) return
        // The flow proceeds only when ClickUtils.isFastClick() returns true; otherwise the
        // permission step is skipped.
        if (!ClickUtils.isFastClick()) return
        requestPhoneStatePermission()
    }

    private fun onRefreshLayout() {
        loadWithdrawData()
        // The spinner stops after 4 seconds even if no response arrives. handleWithdrawResult
        // stops it sooner when data returns.
        mDatabind.root.postDelayed({ stopRefreshing() }, 4000L)
    }

    private fun handleYiDunVerifyError(result: YiDunVerifyErrorBean.Result?) {
        if (isDetachedOrDestroyed()) return

        result?.let {
            // The captcha_verify_out flag destroys the shared Captcha instance, and any exception
            // from that is only printed. The server text is shown whenever it is non-empty.
            if (it.captcha_verify_out == true) {
                try {
                    Captcha.getInstance().destroy()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (!TextUtils.isEmpty(it.captcha_verify_out_text)) {
                ToastHelper.showToast(it.captcha_verify_out_text.toString())
            }
        }
    }

    /**
     * Requests the phone number permission if it is missing; otherwise waits for the one-click auth token.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    @TargetApi(Build.VERSION_CODES.M)
    fun requestPhoneStatePermission() {
        val permissionList: MutableList<String> = ArrayList()
        if (context == null) return
        val readPhoneStatePermission: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Manifest.permission.READ_PHONE_NUMBERS
            } else {
                Manifest.permission.READ_PHONE_STATE
            }
        // SDK版本 < R 读取手机号使用 READ_PHONE_STATE 权限，SDK版本 >= R 读取手机号需使用 READ_PHONE_NUMBERS 权限
        try {
            if (ContextCompat.checkSelfPermission(
                    context!!, readPhoneStatePermission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(readPhoneStatePermission)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When the permission is already granted, this only installs the token listener; no
        // request is started here. Empty tokens fall back to message auth, and non-empty ones go
        // to submitPhoneState.
        if (permissionList.size == 0) {
            YiDunAuthHelper.getInstance().setPermissionResultListener { token: String, opToken: String ->
                if (token.isEmpty() || opToken.isEmpty()) {
                    if (isDetachedOrDestroyed()) return@setPermissionResultListener
                    startMessageAuth()
                } else {
                    if (isDetachedOrDestroyed()) return@setPermissionResultListener
                    mViewModel.submitPhoneState(token, opToken)
                }
            }
        } else {
            // Request code 1000 is the one onRequestPermissionsResult matches.
            requestPermissions(permissionList.toTypedArray(), 1000)
        }
    }


    @SuppressLint("UseRequireInsteadOfGet")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // The same token listener is installed whatever the user granted; grantResults is not
            // read.
            1000 -> {
                YiDunAuthHelper.getInstance()
                    .setPermissionResultListener { token: String, opToken: String ->
                        if (token.isEmpty() || opToken.isEmpty()) {
                            if (isDetachedOrDestroyed()) return@setPermissionResultListener
                            startMessageAuth()
                        } else {
                            if (isDetachedOrDestroyed()) return@setPermissionResultListener
                            mViewModel.submitPhoneState(token, opToken)
                        }
                    }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            loadWithdrawData()
            needRefresh = false
        }
    }

    private fun startMessageAuth() {
        try {
            // The activity class is looked up by name at runtime. If it cannot be loaded, the
            // exception is printed and no screen opens.
            val intent =
                Intent(activity, Class.forName("com.garrilix.walk.auth.activity.MessageAuthActivity"))
            // This position is the same value onBindWxEvent requires before binding WeChat.
            intent.putExtra("position", EventCodes.WX_BIND_POSITION)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 提交提现申请
     */
    private fun submitWithdraw(isAuthSuccess: Boolean = false) {
        // The value true is passed only after the first withdraw request or the ad. If the rule
        // still needs a captcha, the captcha runs first, and handleYiDunVerify calls back here
        // with the default false once it passes.
        if (isAuthSuccess && selectedRule?.is_verify_captcha == true) {
            initCaptcha()
            return
        }

        // The first request (isCashWithdraw false) sends status "1"; onWithdrawResult then sets
        // the flag, so the next request sends "2".
        val status = if (!isCashWithdraw) "1" else "2"
        val type = selectedRule?.let {
            selectedRule?.withdraw_id.toString()
        }

        mViewModel.apply {
            withdraw(status, type.toString(), withdrawType.toString())
        }
    }

    private fun initCaptcha() {
        // The app-wide flag is set before the captcha starts, separately from the fragment's
        // isCashWithdraw.
        AppContext.instance.isCashWithdraw = true

        captchaListener = captchaListener ?: object : CaptchaListener {
            override fun onClose(closeType: Captcha.CloseType) {
                when (closeType) {
                    Captcha.CloseType.USER_CLOSE ->
                        Logger.log(TAG, "YiDunVerify onClose 用户关闭验证码 ")

                    Captcha.CloseType.VERIFY_SUCCESS_CLOSE ->
                        Logger.log(TAG, "YiDunVerify onClose 校验通过，流程自动关闭 ")

                    Captcha.CloseType.TIP_CLOSE ->
                        Logger.log(TAG, "YiDunVerify onClose loading关闭")

                    else -> {}
                }
            }

            override fun onError(code: Int, msg: String) {
                Logger.log(TAG, "YiDunVerify code = $code msg = $msg")
            }

            override fun onReady() {
                Logger.log(TAG, "YiDunVerify onReady")
            }

            override fun onValidate(result: String, validate: String, msg: String) {
                    Logger.log(TAG, "YiDunVerify result = $result validate = $validate msg = $msg")

                    // A non-empty validate string is sent to the server with the rule's
                    // captcha_id, and the result returns through yiDunVerifyLiveData. An empty
                    // string reports a failure instead.
                    if (!TextUtils.isEmpty(validate)) {
                        Logger.log(TAG, "YiDunVerify 验证成功 ")
                        selectedRule ?: return
                        selectedRule?.let { mViewModel.verifyCaptcha(validate, it.captcha_id ?: "") }
                    } else {
                        Logger.log(TAG, "YiDunVerify 验证失败 ")
                        mViewModel.reportCaptchaFailure()
                    }
                }
            }


        selectedRule?.let {
            // Without a captcha_id the captcha is never shown, and the withdrawal does not move
            // past this point.
            if (TextUtils.isEmpty(it.captcha_id)) return

            val captchaId = selectedRule?.captcha_id
            // The mode is chosen by comparing the enum's string form with the rule's verify_mode.
            // Any other value, including null, uses the no-sense mode.
            val isModeCaptcha = CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == selectedRule?.verify_mode
            Logger.log(TAG, "YiDunVerify captchaId = $captchaId isModeCaptcha = $isModeCaptcha")

            val configuration = CaptchaConfiguration.Builder()
                .captchaId(captchaId)
                .size("small")
                .mode(
                    if (isModeCaptcha) {
                        CaptchaConfiguration.ModeType.MODE_CAPTCHA
                    } else {
                        CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
                    }
                )
                .listener(captchaListener)
                .timeout(10000L)
                .debug(AppContext.instance.isDebug)
                .build(activity)
            // The captcha is configured with a 10-second timeout, and the debug flag follows the
            // app's isDebug.
            Captcha.getInstance().init(configuration).validate()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showWithdrawAccountDialog(amount: String, action: String, tips: String) {
        activity ?: return

        // A new dialog is built for each withdrawal. Its callback marks the wallet for reload on
        // resume and then runs navigateAfterWithdraw.
        xPopupBuilder().apply {
            maxWidth(ScreenUtils.getScreenWidth(context))
        }.asCustom(WithdrawAccountDialog(
            activity!!, amount, action, tips, withdrawType
        ) {
            needRefresh = true
            navigateAfterWithdraw()
        }).show()
    }

    private fun initClickEvents() {
        mDatabind.apply {
            ViewClickUtils.click(ivBack) { activity?.finish() }
            ViewClickUtils.click(tvWithdrawDetail) {
                RouterUtils.navigate("/b_walk_feed/NewWithDrawDataActivity")
            }
            ViewClickUtils.click(tvBtnWithdraw) {
                RouterUtils.navigate("/b_walk_feed/AtmWithDrawActivity")
            }
            refreshLayout.setOnRefreshListener { onRefreshLayout() }
        }
    }

    override fun reloadData() {
        loadWithdrawData()
    }

    private fun onWithdrawResult(result: WithdrawResultBean.Result?) {
        if (isDetachedOrDestroyed()) return

        // In the first phase, a non-null result switches to the second phase. The rule's jlsp_num
        // value of 1 shows the ad first; any other value calls submitWithdraw(true), which may
        // open the captcha.
        if (!isCashWithdraw) {
            isCashWithdraw = result != null
            if (result != null) {
                if (selectedRule?.jlsp_num == 1) {
                    showWithdrawAd()
                } else {
                    submitWithdraw(true)
                }
            }
        } else {
            // In the second phase, a non-null result shows the account dialog with server text,
            // with missing fields as empty strings, and reloads the wallet.
            result?.let {
                needRefresh = true
                showWithdrawAccountDialog(
                    it.money ?: "",
                    it.withdraw_tips_title ?: "",
                    it.withdraw_tips ?: ""
                )
                loadWithdrawData()
            } ?: run {
                if (!TextUtils.isEmpty(null)) {
                    ToastHelper.showToast("")
                }
            }
        }
    }

    private fun initRecyclerView() {
        mDatabind.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LinearSpacingItemDecoration(DimenUtils.dpToPx(13), 0, false))
            adapter = withdrawTaskAdapter

            withdrawTaskAdapter.apply {
                addChildClickViewIds(R.id.stv_status_btn)
                setOnItemChildClickListener(object : OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Only the status button reacts. A withdraw_status of 1 goes straight to
                        // navigateAfterWithdraw, a value of 2 starts a withdrawal for this row,
                        // and any other value is ignored.
                        val item = withdrawTaskAdapter.getItem(position)
                        if (view.id == R.id.stv_status_btn) {
                            when (item.withdraw_status) {
                                1 -> {
                                    needRefresh = true
                                    navigateAfterWithdraw()
                                }

                                2 -> {
                                    // The phase is reset and the row is recorded before
                                    // attemptWithdraw runs, because every later step reads these
                                    // fields.
                                    isCashWithdraw = false
                                    selectedRule = item
                                    selectedPosition = position
                                    attemptWithdraw()
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /*************************************
     * 接口事件
     ***********************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWxEvent(event: BindWXEvent?) {
        if (isDetachedOrDestroyed()) return
        // The WeChat bind proceeds only for a non-empty code whose position matches the one
        // startMessageAuth sends. The result arrives at handleBindWxResult.
        if (event != null && !TextUtils.isEmpty(event.code) && TextUtils.equals(
                event.position,
                EventCodes.WX_BIND_POSITION.toString()
            )
        ) {
            mViewModel.bindWx(event.code)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(userVerityEvent: UserVerityEvent?) {
        if (isDetachedOrDestroyed()) return
        if (userVerityEvent != null && userVerityEvent.isSuccess) {
            // On success, the phone flag is cleared, the data is reloaded, and the withdrawal
            // resumes, but only if a rule was already tapped.
            withdrawTaskAdapter.getItemOrNull(selectedPosition)?.is_verify_phone = 0
            selectedRule?.is_verify_phone = 0
            loadWithdrawData()
            if (selectedRule != null) submitWithdraw()
        }
    }

    override fun onDestroyView() {
        // Unregistered before super so that no event reaches the fragment after its view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserWalletWithdrawEvent(event: UserWalletWithdrawEvent?) {
        // Only WITHDRAW_AD events continue. Clearing jlsp_num on both the rule and the adapter
        // item stops a repeat submitWithdraw(true) from showing the ad again.
        if (event != null && event.type == EventCodes.WITHDRAW_AD) {
            selectedRule?.jlsp_num = 0
            withdrawTaskAdapter.getItemOrNull(selectedPosition)?.jlsp_num = 0
            submitWithdraw(true)
        }
    }

    private fun showWithdrawAd() {
        // The presenter is created once and reused. Each show sets the WITHDRAW_AD params that
        // onUserWalletWithdrawEvent matches.
        if (adPresenter == null) {
            adPresenter = AdPresenter.create(activity)
        }
        adPresenter?.apply {
            setParams(EventCodes.WITHDRAW_AD, "",  "")
            setListener(null)
            show(1014, activity)
        }
    }

    override fun onBindAlipaySuccess() {
        if (isDetachedOrDestroyed()) return
        ToastHelper.showToast("绑定支付宝成功")

        // A bind without a tapped rule only shows the toast. Otherwise bind_zfb is set locally and
        // the flow resumes with phone verification or the withdraw request.
        if (selectedRule == null) return

        withdrawResult?.bind_zfb = true
        if (selectedRule?.is_verify_phone == 1) {
            checkAndRequestPermission()
        } else {
            submitWithdraw()
        }
    }


    override fun onBindAlipayFailed(errorMessage: String) {
        if (isDetachedOrDestroyed()) return
        // 绑定支付宝失败
        ToastHelper.showToast("绑定支付宝失败，请稍后再试！")
    }

    private fun stopRefreshing() {
        // This runs from a delayed post, so it checks the fragment state before touching the
        // binding.
        if (isDetachedOrDestroyed()) return
        mDatabind.refreshLayout.isRefreshing = false
    }

    companion object {
        /**
         * Here `this` is the companion object, so the tag is that class's simple name, Companion.
         */
        val TAG: String = this::class.java.simpleName
    }
}
