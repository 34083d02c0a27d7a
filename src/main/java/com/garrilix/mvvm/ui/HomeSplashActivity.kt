package com.garrilix.mvvm.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.walk.home.activity.HomeActivity

/**
 * 启动页，路由 /library_mvvm/HomeSplashActivity。
 */
class HomeSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openNext()
    }

    private fun openNext() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
