/*
 * Pages built in code that share one base. page sets up a scrolling column with a title row and a
 * back row, and row appends a text line to that column, so page must run before any row. The
 * record page fills rows from a network list; the walk withdraw page shows the available amount
 * and requests a withdrawal on tap.
 */
package com.garrilix.walk.home.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkRequest
import unnamed.CallbackWrapper

/** 简单页面：标题、内容行 */
abstract class SimplePageActivity : AppCompatActivity() {
    protected lateinit var list: LinearLayout

    protected fun page(title: String) {
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        setContentView(ScrollView(this).apply { setBackgroundColor(-0x1); addView(list) })
        row(title).textSize = 20f
        row("返回").setOnClickListener { finish() }
    }

    /**
     * Each row is appended to the end of list and returned, so callers can style it or add a click
     * listener.
     */
    protected fun row(text: String) = TextView(this).apply {
        this.text = text
        setTextColor(-0xcccccd)
        setPadding(0, 24, 0, 24)
        list.addView(this)
    }
}

/** 提现记录 */
class NewWithDrawDataActivity : SimplePageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page("提现记录")
        // On failure a single row with the error message is added instead of records.
        NetworkRequest.of(this).walletRecords(CallbackWrapper({ row(it.errMsg) }) { data ->
            val records = data?.getAsJsonArray("list")
            // A missing or empty list adds one placeholder row.
            if (records == null || records.size() == 0) row("暂无提现记录")
            // Rows are shown in the reverse of the server's order.
            records?.reversed()?.forEach {
                val r = it.asJsonObject
                row("${r["money"].asString}元  ${r["account"].asString}  ${r["status"].asString}\n${r["time"].asString}")
            }
        })
    }
}

/** 走路金额提现 */
class AtmWithDrawActivity : SimplePageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page("走路提现")
        val money = row("")
        NetworkRequest.of(this).walkWithdrawInfo(CallbackWrapper({ money.text = it.errMsg }) {
            // Missing values fall back to 0.0 and empty tips; for example, money 1.5 with no tips
            // reads 可提现 1.50元.
            money.text = String.format("可提现 %.2f元\n%s", it?.money ?: 0.0, it?.tips ?: "")
        })
        row("立即提现").apply { gravity = Gravity.CENTER; setBackgroundColor(-0xe8a00) ; setTextColor(-0x1) }.setOnClickListener {
            // Each tap sends a new request, and a failure only shows a toast.
            NetworkRequest.of(this).walkWithdrawMoney(CallbackWrapper({ ToastHelper.showToast(it.errMsg) }) {
                ToastHelper.showToast("提现${it?.money}元成功")
                // After success the shown amount is set to zero locally, not reloaded.
                money.text = "可提现 0.00元"
            })
        }
    }
}
