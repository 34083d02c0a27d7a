/*
 * A centered text view showing a loading message. It can hide itself and pass clicks to a retry
 * callback.
 */
package com.garrilix.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** 加载中占位：[retry] 收起；点它重新加载 */
class LoadingView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        text = "加载中…"
    }

    fun retry() {
        visibility = GONE
    }

    fun setOnRetryListener(listener: () -> Unit) = setOnClickListener { listener() }
}
