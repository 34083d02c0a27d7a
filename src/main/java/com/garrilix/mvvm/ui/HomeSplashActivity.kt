package com.garrilix.mvvm.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.library_mvvm.R
import com.garrilix.common.network.NetworkRequest
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.activity.WeChatSignInActivity
import unnamed.AppConfigHolder
import unnamed.CallbackWrapper
import unnamed.SpUtils
import unnamed.UserManager
import java.util.UUID

/**
 * 启动页，路由 /library_mvvm/HomeSplashActivity：设备登录、拉取应用配置，再进入首页（未做过微信登录时先进微信登录页）。
 * 连不上服务器时提示并可重试。
 */
class HomeSplashActivity : AppCompatActivity() {

    private lateinit var message: TextView
    private lateinit var retry: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_splash)
        message = findViewById<TextView>(R.id.splash_message)!!
        retry = findViewById<View>(R.id.splash_retry)!!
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
            openNext()
        })
    }

    private fun onFailed(error: Any) {
        message.setText(R.string.splash_failed)
        retry.visibility = View.VISIBLE
    }

    private fun deviceId(): String {
        var id = SpUtils.getString("device_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            SpUtils.putString("device_id", id)
        }
        return id
    }

    private fun openNext() {
        val signIn = !SpUtils.getBoolean("IS_SPLASH_WECHAT_SIGN_IN")
        startActivity(Intent(this, if (signIn) WeChatSignInActivity::class.java else HomeActivity::class.java))
        finish()
    }
}
