package com.garrilix.common.webview

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** 网页：标题取 Title，加载 Url */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Title")
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("Url") ?: "") })
    }
}
