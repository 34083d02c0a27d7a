/*
 * Runs a block repeatedly on the main looper. Each run schedules the next one, and start and
 * cancel share the single task field, so only one schedule is live at a time.
 */
package com.garrilix.walk.utils

import android.os.Handler
import android.os.Looper

/** 主线程定时器：[start] 先取消上一次的计划，再每 [period] 毫秒执行一次 */
class CountdownTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null

    fun start(delay: Long = 0, period: Long, block: () -> Unit) {
        cancel()
        task = object : Runnable {
            override fun run() {
                block()
                // The identity check stops the next run when cancel or a new start replaced this
                // task while the block ran, for example a block that calls cancel itself.
                if (task === this) handler.postDelayed(this, period)
            }
        }.also { handler.postDelayed(it, delay) }
    }

    fun start(delay: Int, period: Int, block: () -> Unit) = start(delay.toLong(), period.toLong(), block)

    fun cancel() {
        task?.let { handler.removeCallbacks(it) }
        task = null
    }
}
