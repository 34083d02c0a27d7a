package unnamed

import android.content.Context

/** 埋点统计（无统计 SDK，只记日志） */
object StatHelper {
    @JvmStatic
    fun getInstance() = this

    fun track(context: Context, event: String) {
        Logger.d("StatHelper", event)
    }
}
