/*
 * Runs a task on the main thread after a delay, catching and logging any Exception so it cannot
 * crash the looper; Errors still propagate.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log

object ThreadUtils {
    private val main = Handler(Looper.getMainLooper())

    /** 主线程延迟执行 */
    @JvmStatic
    fun runDelayed(task: SafeRunnable, delayMs: Long) {
        main.postDelayed({
            try {
                task.run()
            } catch (e: Exception) {
                Log.e("ThreadUtils", "task failed", e)
            }
        }, delayMs)
    }
}
