/*
 * Builds a single screen in code: a message line and a round open button on a colored background.
 * Tapping the button disables it and requests the cash red packet. On failure the server message
 * is shown and the button is enabled again for a retry. On success the amount is shown with two
 * decimals and the button text changes, while the button stays disabled.
 */
package com.garrilix.walk.plays.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.ToastUtils
import com.garrilix.walk.R
import unnamed.CallbackWrapper

/** 现金红包：每天可拆一次，金额存入红包余额 */
class CashRedEnvelopeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "现金红包"
        val result = TextView(this).apply {
            text = "拆开红包，现金存入红包余额"
            textSize = 16f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        val open = TextView(this).apply {
            text = "拆"
            textSize = 36f
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FFE8453C"))
            setBackgroundResource(R.mipmap.ic_xuanfujinbi_bg)
        }
        open.setOnClickListener {
            // Disabling the button first stops a second request while one is in flight.
            open.isEnabled = false
            NetworkRequest.of(this).walkCashRed(CallbackWrapper({
                ToastUtils.show(it.errMsg)
                open.isEnabled = true
            }) { reward ->
                result.text = "+${"%.2f".format(reward?.money ?: 0.0)}元\n已存入红包余额"
                open.text = "已拆"
            })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.parseColor("#FFE8453C"))
            addView(result, LinearLayout.LayoutParams(-1, -2))
            // 120 dp converted to pixels; the margin above the button is a quarter of that.
            val size = (120 * resources.displayMetrics.density).toInt()
            addView(open, LinearLayout.LayoutParams(size, size).apply { topMargin = size / 4 })
        })
    }
}
