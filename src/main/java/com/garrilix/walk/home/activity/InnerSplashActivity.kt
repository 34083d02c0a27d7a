/*
 * Relay screen that reads an integer type from its intent, starts the matching screen and then
 * finishes itself; an unknown type only finishes.
 */
package com.garrilix.walk.home.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.walk.plays.activity.CashRedEnvelopeActivity

/** 站内跳转页：按 [EXTRA_TYPE] 打开对应页面后关闭。3 现金红包，4、10 提现页签 */
class InnerSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (intent.getIntExtra(EXTRA_TYPE, 0)) {
            3 -> startActivity(Intent(this, CashRedEnvelopeActivity::class.java))
            // CLEAR_TOP with SINGLE_TOP lets an existing HomeActivity in the task take this intent
            // in onNewIntent, which selects the tab by title.
            4, 10 -> startActivity(Intent(this, HomeActivity::class.java).putExtra(HomeActivity.EXTRA_TAB, "提现")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        finish()
    }

    companion object {
        const val EXTRA_TYPE = "extra_type"
    }
}
