package unnamed

import android.util.Log

/** 日志 */
object Logger {
    @JvmStatic
    fun log(tag: String, msg: String) = Log.d(tag, msg)
}
