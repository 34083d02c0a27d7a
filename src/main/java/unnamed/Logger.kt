/*
 * Log wrappers that write a null message as an empty string; log behaves the same as d.
 */
package unnamed

import android.util.Log

/** 日志 */
object Logger {
    @JvmStatic
    fun i(tag: String, msg: String?) = Log.i(tag, msg ?: "")

    @JvmStatic
    fun d(tag: String, msg: String?) = Log.d(tag, msg ?: "")

    @JvmStatic
    fun log(tag: String, msg: String?) = Log.d(tag, msg ?: "")
}
