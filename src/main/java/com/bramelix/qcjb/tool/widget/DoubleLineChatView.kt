package com.bramelix.qcjb.tool.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** 双折线图：每列一个标签，两条折线按同一比例画，第一条标出数值 */
class DoubleLineChatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var first = IntArray(0)
    private var second = IntArray(0)
    private var labels = arrayOf<String>()
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 11 * density
        textAlign = Paint.Align.CENTER
        color = Color.parseColor("#888888")
    }

    fun setData(first: IntArray, second: IntArray, labels: Array<String>) {
        this.first = first
        this.second = second
        this.labels = labels
    }

    fun refresh() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = maxOf((labels.size * 56 * density).toInt(), MeasureSpec.getSize(widthMeasureSpec))
        setMeasuredDimension(width, getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (labels.isEmpty()) return
        val column = width.toFloat() / labels.size
        val bottom = height - 24 * density
        val top = 24 * density
        val max = maxOf(1, first.maxOrNull() ?: 0, second.maxOrNull() ?: 0)
        fun y(value: Int) = bottom - (bottom - top) * value / max
        labels.forEachIndexed { i, label -> canvas.drawText(label, column * (i + 0.5f), height - 6 * density, textPaint) }
        for ((values, color) in listOf(second to "#A8E0C3", first to "#2BB673")) {
            linePaint.color = Color.parseColor(color)
            val path = Path()
            values.forEachIndexed { i, v ->
                val x = column * (i + 0.5f)
                if (i == 0) path.moveTo(x, y(v)) else path.lineTo(x, y(v))
                canvas.drawCircle(x, y(v), 3 * density, linePaint)
            }
            canvas.drawPath(path, linePaint)
        }
        first.forEachIndexed { i, v -> canvas.drawText(v.toString(), column * (i + 0.5f), y(v) - 8 * density, textPaint) }
    }
}
