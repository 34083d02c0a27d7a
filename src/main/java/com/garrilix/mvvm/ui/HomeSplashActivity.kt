/*
 * Startup screen that logs the device in, saves the returned user id and token, fetches the app
 * configuration, then opens the next screen. The steps chain through callbacks: load starts the
 * device login, its success calls loadConfig, and that success calls openNext. A failure at either
 * step goes to onFailed, which shows the retry button. Retry restarts from load.
 */
package com.garrilix.mvvm.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.library_mvvm.R
import com.garrilix.common.network.NetworkRequest
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.activity.WeChatSignInActivity
import com.vector.update_app.UpdateAppBean
import unnamed.AppConfigHolder
import unnamed.CallbackWrapper
import unnamed.DeviceUtil
import unnamed.SpUtils
import unnamed.UpdateListener
import unnamed.UserManager

/**
 * 启动页，路由 /library_mvvm/HomeSplashActivity：设备登录、拉取应用配置，再进入首页（未做过微信登录或撤回了隐私政策同意时先进微信登录页）。
 * 连不上服务器时提示并可重试。
 */
class HomeSplashActivity : AppCompatActivity(), UpdateListener {

    private lateinit var message: TextView
    private lateinit var retry: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_splash)
        message = findViewById<TextView>(R.id.splash_message)!!
        retry = findViewById<View>(R.id.splash_retry)!!
        // Retry repeats the whole chain, device login included; load first resets the message and
        // hides the button.
        retry.setOnClickListener { load() }
        load()
    }

    private fun load() {
        message.setText(R.string.splash_loading)
        retry.visibility = View.GONE
        NetworkRequest.of(this).deviceLogin(deviceId(), CallbackWrapper(::onFailed) { user ->
            UserManager.getInstance().saveUserInfo(user!!.user_id, user.token)
            loadConfig()
        })
    }

    private fun loadConfig() {
        NetworkRequest.of(this).getAppConfig(CallbackWrapper(::onFailed) { config ->
            AppConfigHolder.config = config!!
            // An update notice only shows a toast. openNext runs right after it, so an update does
            // not hold the user on this screen.
            config.update?.takeIf { it.isUpdate }?.let(::onUpdate)
            openNext()
        })
    }

    private fun onFailed(error: Any) {
        message.setText(R.string.splash_failed)
        retry.visibility = View.VISIBLE
    }

    private fun deviceId(): String {
        // The id comes from preferences first and is generated only when empty, so every launch
        // after the first sends the same id.
        var id = SpUtils.getString("device_id")
        if (id.isEmpty()) {
            id = DeviceUtil.getDeviceId(this)
            SpUtils.putString("device_id", id)
        }
        return id
    }

    /** 配置公告了新版本：提示版本号和更新内容 */
    override fun onUpdate(updateAppBean: UpdateAppBean) {
        Toast.makeText(applicationContext, getString(R.string.update_found, updateAppBean.new_version, updateAppBean.update_log), Toast.LENGTH_LONG).show()
    }

    private fun openNext() {
        // Goes to WeChat sign-in when the sign-in flag is unset or the guide flag is set. For
        // example, sign-in true with guide false opens HomeActivity.
        val signIn = !SpUtils.getBoolean("IS_SPLASH_WECHAT_SIGN_IN") || SpUtils.getBoolean("KEY_SHOW_GUIDE")
        startActivity(Intent(this, if (signIn) WeChatSignInActivity::class.java else HomeActivity::class.java))
        // Finishing removes the splash, so Back from the next screen does not return here.
        finish()
    }
}
