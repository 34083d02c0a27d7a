/*
 * Runs the WeChat sign-in screen. It shows the user's balance, a pulsing WeChat button and
 * tappable agreement links, and forces a font scale of 1 so text sizes ignore the system font
 * setting. Tapping the button asks WechatPresenter to log in, tagged with EventCodes.WECHAT. A
 * BindWXEvent with a matching position then passes its code to bindCode, and the presenter answers
 * through onLoginSuccess or onLoginError. EventBus registration happens in initViews and is undone
 * in onDestroy; every exit path, including success, Back, Home and the skip button, goes through
 * goHome.
 */
package com.garrilix.walk.home.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import com.hjq.shape.layout.ShapeLinearLayout
import com.garrilix.ad.msdk.presenter.AdMsdkPresenter
import com.garrilix.common.app.AppContext
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.EventCodes
import com.garrilix.common.utils.ToastUtils
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.walk.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityInsetsHelper
import unnamed.AppConfigManager
import unnamed.ImmersiveBarHelper
import unnamed.SpUtils
import unnamed.StatHelper
import unnamed.WechatPresenter
import unnamed.WechatTokenCallback

/**
 * Implements the presenter callback and the click listener, so WechatPresenter and the two
 * clickable views both call back into this activity.
 */
class WeChatSignInActivity : AppCompatActivity(), WechatTokenCallback, View.OnClickListener {
    /**
     * Each view is looked up lazily on first access, so none may be touched before setContentView
     * runs in onCreate.
     */
    private val llWechat: ShapeLinearLayout by lazy { findViewById(R.id.llWechat) }
    private val tvFinish: TextView by lazy { findViewById(R.id.tvFinish) }
    private val flTranslucent: FrameLayout by lazy { findViewById(R.id.flTranslucent) }
    private val cbAgreeProtocol: CheckBox by lazy { findViewById(R.id.cb_agree_protocol) }
    private val gpAgreeProtocol: Group by lazy { findViewById(R.id.gp_agree_protocol) }
    private val tvProtocolHint: TextView by lazy { findViewById(R.id.textView3) }
    private val tvMoney: TextView by lazy { findViewById(R.id.textView5) }
    private val tvProtocolName: TextView by lazy { findViewById(R.id.tv_protocol_name) }

    /**
     * Mirrors the checkbox state; it only gates the login click when review mode is on.
     */
    private var agreeChecked = false
    private var wechatPresenter: WechatPresenter? = null
    /**
     * Kept so onDestroy can cancel the two infinitely repeating animators.
     */
    private var buttonAnimators: List<ObjectAnimator> = emptyList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat_sign_in)

        // initViews creates the presenter and registers with EventBus before any click or event
        // can arrive.
        initViews()
        setupListeners()
    }

    private fun initViews() {
        // 设置透明状态栏
        ActivityInsetsHelper.setTranslucent(this)
        ImmersiveBarHelper.applyPadding(flTranslucent, ActivityInsetsHelper.getStatusBarHeight(this))
        tvFinish.visibility = if (AppConfigManager.appConfig.isJump_wx_login) View.VISIBLE else View.GONE
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Falls back to "0.00" when money is null or empty; the value is parsed as HTML, so any
        // markup in it is rendered.
        tvMoney.text = Html.fromHtml(AppConfigManager.appConfig?.userData?.money.takeIf { !it.isNullOrEmpty() }
            ?: "0.00", Html.FROM_HTML_MODE_LEGACY)
        // Review mode shows the agreement checkbox group and hides the hint text; otherwise the
        // reverse.
        gpAgreeProtocol.visibility = if (AppContext.instance.isReviewMode()) View.VISIBLE else View.GONE
        tvProtocolHint.visibility = if (!AppContext.instance.isReviewMode()) View.VISIBLE else View.GONE
        initProtocolText()
        // 设置点击监听器
        llWechat.setOnClickListener(this)
        tvFinish.setOnClickListener(this)
        // The activity is passed both as the context and as the callback that receives the login
        // result.
        wechatPresenter = WechatPresenter(this, this)

        // 启动按钮动画
        startButtonAnimation()
        AdMsdkPresenter.init(this)
    }


    /**
     * 启动按钮动画效果
     */
    private fun startButtonAnimation() {
        // 创建按钮的缩放动画
        val scaleAnimator = ObjectAnimator.ofFloat(llWechat, "scaleX", 1.0f, 1.2f, 1.0f)
        // Each 1500 ms cycle scales 1.0 to 1.2 and back to 1.0, repeating until cancelled; scaleY
        // runs the same way in step.
        scaleAnimator.duration = 1500
        scaleAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleAnimator.start()

        val scaleYAnimator = ObjectAnimator.ofFloat(llWechat, "scaleY", 1.0f, 1.2f, 1.0f)
        scaleYAnimator.duration = 1500
        scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleYAnimator.start()
        buttonAnimators = listOf(scaleAnimator, scaleYAnimator)
    }

    private fun setupListeners() {
        cbAgreeProtocol.setOnCheckedChangeListener { _, isChecked ->
            agreeChecked = isChecked
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llWechat -> {
                if (AppContext.instance.isReviewMode() && !agreeChecked) {
                    ToastUtils.show("请先勾选同意协议")
                    return
                }
                // The guide flag is cleared before login starts, whether or not the login later
                // succeeds.
                SpUtils.put("KEY_SHOW_GUIDE", false)
                // The string tag built here is the same one onBindWXEvent compares against the
                // event position.
                wechatPresenter?.login("" + EventCodes.WECHAT)
                StatHelper.getInstance().track(this, "registerpage_weixin_click")
            }
            R.id.tvFinish -> {
                goHome()
            }
        }
    }


    /**
     * Three spans cover the same range: a colour, bold and a click handler; updateDrawState also
     * sets the colour and removes the default link underline.
     */
    private fun applyProtocolSpan(spannable: SpannableString, type: Int, start: Int, end: Int) {
        spannable.setSpan(
            ForegroundColorSpan(getColor(R.color.marketMainColor)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                loadProtocolUrl(type)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = getColor(R.color.marketMainColor)
                ds.isUnderlineText = false
            }
        }
        spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun initProtocolText() {
        val fullText = getString(R.string.login_agree_protocol)
        val spannable = SpannableString(fullText)
        val textLength = fullText.length
        // Characters 7 to 12 open type 1 and the last six characters open type 2; for example, a
        // 30-character string links 24 to 29. The string must be at least 13 characters long, or
        // setSpan throws.
        applyProtocolSpan(spannable, 1, 7, 13)
        applyProtocolSpan(spannable, 2, textLength - 6, textLength)
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvProtocolName.movementMethod = LinkMovementMethod.getInstance()
        tvProtocolName.text = spannable
    }


    private fun loadProtocolUrl(type: Int) {
        if (isDestroyed) return
        val appConfig = AppConfigManager.appConfig
        // Type 1 uses protocol_url and any other type uses conceal_url; a null or empty value
        // falls back to the built-in address.
        val url = if (type == 1) {
            appConfig.protocol_url.takeIf { !it.isNullOrEmpty() }
                ?: "https://agreements.example/xieyi/sdyonghu/index.html?id=43"
        } else {
            appConfig.conceal_url.takeIf { !it.isNullOrEmpty() }
                ?: "https://agreements.example/xieyi/yinsi/index.html?id=43"
        }
        // These extras go to WebViewActivity together with a title that matches the chosen type.
        val bundle = bundleOf(
            "Url" to url,
            "Title" to if (type == 1) "用户协议" else "隐私政策",
            "Task" to "Login",
            "isShowClose" to false,
        )
        val intent: Intent = Intent(this, WebViewActivity::class.java).putExtras(bundle)
        startActivity(intent)
    }

    override fun attachBaseContext(newBase: Context) {
        // Above API 24, the font scale is reset on the configuration and a new context is built
        // from it. On API 25 this overlaps with the getResources check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            val configuration = newBase.resources.configuration
            configuration?.let {
                if (it.fontScale != 1f) {
                    it.fontScale = 1f
                }
            }
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // On API 25 and below, the scale is checked on every getResources call and the
        // configuration is updated whenever the scale differs from 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            val configuration = resources.configuration
            configuration?.let {
                if (it.fontScale != 1f) {
                    it.fontScale = 1f
                    resources.updateConfiguration(it, resources.displayMetrics)
                }
            }
        }
        return resources
    }

    /**
     * Back leads to the home screen instead of simply closing this screen.
     */
    override fun onBackPressed() {
        goHome()
    }

    /**
     * 跳转到首页
     */
    private fun goHome() {
        // 首页
        val intent = Intent(this, HomeActivity::class.java)
        // Extras this activity was started with are forwarded to HomeActivity.
        this.intent?.extras?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
        // The fade transition must be set right after startActivity to apply to this switch.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
        finish()
    }

    override fun onLoginSuccess(bean: WechatBean?) {
        // Presenter callbacks may arrive after the activity is destroyed; they are ignored then.
        if(isDestroyed) return
        ToastUtils.show("登录成功！")
        // Success is stored in preferences, and bind_wx is set on the in-memory config before
        // going home.
        SpUtils.put("IS_SPLASH_WECHAT_SIGN_IN", true)
        AppConfigManager.appConfig?.userData?.bind_wx = true
        goHome()
    }

    override fun onLoginError(msg: String?) {
        if(isDestroyed) return
        ToastUtils.show("绑定失败，请稍后再试！")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent?) {
        if(isDestroyed) return
        // The event needs a non-empty code and a position equal to the WECHAT tag used in onClick;
        // events with any other position are ignored.
        if (wechatPresenter != null && event != null && !TextUtils.isEmpty(event.getCode()) && TextUtils.equals(event.getPosition(), "" + EventCodes.WECHAT)) {
            wechatPresenter?.bindCode(event.getCode())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the animators stops the infinite scaling once the screen is gone.
        buttonAnimators.forEach { it.cancel() }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Home and Back keys both go home and consume the event; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            goHome()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
