/*
 * A vertical, horizontally centered column of avatar, name and score, built in code for one
 * top-three leaderboard slot. Callers fill it through the three setters. Until setHeadImg receives
 * a URL, the avatar shows the coin drawable.
 */
package com.garrilix.answer.mvvm.ui.customview

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garrilix.answer.R
import unnamed.DimenUtils

/** 排行榜前三名：头像、名字、成绩 */
class FirstThreeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val head = ImageView(context).apply { setImageResource(R.drawable.ic_answer_coin) }
    private val name = TextView(context).apply { setTextColor(context.getColor(R.color.answer_text)) }
    private val pass = TextView(context).apply { setTextColor(context.getColor(R.color.answer_text)) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The avatar is a fixed 48dp square.
        addView(head, LayoutParams(DimenUtils.dpToPx(48), DimenUtils.dpToPx(48)))
        addView(name)
        addView(pass)
    }

    fun setHeadImg(url: String) {
        // An empty URL falls back to the coin drawable, which also replaces an avatar loaded
        // earlier.
        if (url.isNotEmpty()) Glide.with(this).load(url).into(head) else head.setImageResource(R.drawable.ic_answer_coin)
    }

    fun setName(text: String) {
        name.text = text
    }

    fun setPass(text: String) {
        // The score text is parsed as HTML, so callers can pass markup such as font color tags.
        pass.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    }
}
