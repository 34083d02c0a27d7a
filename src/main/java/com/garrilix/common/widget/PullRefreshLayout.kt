/*
 * A frame layout that turns a downward drag on its first child into a refresh request once that
 * child cannot scroll up. Interception starts the drag, touch moves update the header text, and a
 * release beyond the threshold sets refreshing and calls the listener. The caller hides the header
 * again with setRefreshing(false).
 */
package com.garrilix.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView

/** 下拉刷新：内容到顶后下拉超过阈值松手即刷新，刷新中在顶部显示提示 */
class PullRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface OnRefreshListener {
        fun onRefresh()
    }

    private var listener: OnRefreshListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val threshold = (64 * resources.displayMetrics.density).toInt()
    private var downY = 0f
    private var dragging = false
    private var refreshing = false
    private val header = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, threshold / 4, 0, threshold / 4)
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after inflation, so the inflated content stays at index 0, which content() reads.
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
        header.text = "正在刷新…"
        header.visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    /**
     * Returns null when there is no child or index 0 is the header. In that case the check never
     * returns false, so dragging cannot start.
     */
    private fun content(): View? = getChildAt(0)?.takeIf { it !== header }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            // Starts dragging only when the layout is not refreshing, the finger has moved down
            // past the touch slop, and the content is at its top.
            MotionEvent.ACTION_MOVE -> if (!refreshing && ev.y - downY > touchSlop && content()?.canScrollVertically(-1) == false) dragging = true
        }
        // Returning true takes over the rest of the gesture from the child, so later moves and the
        // release reach onTouchEvent.
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val pulled = ev.y - downY
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) {
                header.visibility = View.VISIBLE
                header.text = if (pulled >= threshold) "松开刷新" else "下拉刷新"
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // A cancel never refreshes. A release short of the threshold, such as 100 px
                // against 192, just hides the header.
                if (pulled >= threshold && ev.actionMasked == MotionEvent.ACTION_UP) {
                    setRefreshing(true)
                    listener?.onRefresh()
                } else {
                    setRefreshing(false)
                }
            }
        }
        return true
    }
}
