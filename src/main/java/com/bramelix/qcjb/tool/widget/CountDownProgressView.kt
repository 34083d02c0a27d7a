package com.bramelix.qcjb.tool.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 倒计时进度圈：progress 为剩余百分比（0~100），从顶部顺时针画出剩余部分。
 */
class CountDownProgressView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var progress = 100
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private val stroke = 12 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#FFE5E5E5")
    }
    private val progressPaint = Paint(trackPaint).apply {
        color = Color.parseColor("#FFFF8A00")
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height) - stroke
        oval.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, progressPaint)
    }
}
