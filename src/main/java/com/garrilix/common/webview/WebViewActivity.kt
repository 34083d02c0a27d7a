/*
 * Hosts one web page in a title bar and WebView built in code, taking url, title and title
 * visibility from the extras. The companion starts it from an activity, or from the application
 * context when no activity is given.
 */
package com.garrilix.common.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.app.AppContext
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/**
 * 网页页面。extras：Url 网址，Title 标题，Task 来源，ShowTitle 是否显示标题栏（默认显示）。
 */
class WebViewActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleBar = TitleBar(this, null).apply {
            title = intent.getStringExtra("Title") ?: ""
            // ShowTitle defaults to true. GONE frees the bar's height for the page.
            visibility = if (intent.getBooleanExtra("ShowTitle", true)) View.VISIBLE else View.GONE
            setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(view: View?) = finish()
            })
        }
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // URLs to another app.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("Url") ?: "")
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The title bar is 48dp in pixels, so density 3 gives 144 px. The WebView has height 0
            // and weight 1, so it fills the remaining space.
            addView(titleBar, LinearLayout.LayoutParams(-1, (48 * resources.displayMetrics.density).toInt()))
            addView(webView, LinearLayout.LayoutParams(-1, 0, 1f))
        })
    }

    companion object {
        @JvmStatic
        fun open(activity: Activity?, url: String?, title: String, showTitle: Boolean) {
            val intent = Intent(activity ?: AppContext.instance, WebViewActivity::class.java)
                .putExtra("Url", url).putExtra("Title", title).putExtra("ShowTitle", showTitle)
            // Starting from the application context instead of an activity needs NEW_TASK.
            if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            (activity ?: AppContext.instance).startActivity(intent)
        }

        @JvmStatic
        fun launch(activity: Activity?, url: String, title: String, showTitle: Boolean) = open(activity, url, title, showTitle)
    }
}
