/*
 * Singleton that counts events through Tracker in the application context and ignores the page or
 * context argument. The page start and end calls for "home" count "home start" and "home end".
 */
package unnamed

import android.content.Context
import com.garrilix.common.app.AppContext

/** 统计打点 */
class StatHelper private constructor() {
    fun onEvent(page: Any?, event: String) {
        Tracker.instance.trackEvent(AppContext.instance, event)
    }

    fun onPageStart(context: Any?, page: String) = onEvent(context, "$page start")

    fun onPageEnd(context: Any?, page: String) = onEvent(context, "$page end")

    fun track(context: Context, event: String) = onEvent(context, event)

    companion object {
        private val instance = StatHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
