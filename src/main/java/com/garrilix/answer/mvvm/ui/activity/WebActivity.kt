/*
 * Shows a web page in a WebView under a plain back label, both built in code.
 */
package com.garrilix.answer.mvvm.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** 网页：extras "web_url" 为地址，"web_titlebar_bg_is_alpha" 为标题栏透明 */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The alpha flag only chooses the back label's background: transparent when true, white
        // otherwise.
        val alpha = intent.getBooleanExtra("web_titlebar_bg_is_alpha", false)
        val back = TextView(this).apply {
            text = "返回"
            setPadding(32, 32, 32, 32)
            setBackgroundColor(if (alpha) Color.TRANSPARENT else Color.WHITE)
            setOnClickListener { finish() }
        }
        val web = WebView(this).apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of opening
            // another app.
            webViewClient = WebViewClient()
            // A missing web_url loads about:blank.
            loadUrl(intent.getStringExtra("web_url") ?: "about:blank")
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(back)
            addView(web, LinearLayout.LayoutParams(-1, -1))
        })
    }
}
