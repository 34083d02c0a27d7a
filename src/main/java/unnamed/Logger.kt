package unnamed

import android.util.Log

/** 日志 */
object Logger {
    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "")
    }
}
