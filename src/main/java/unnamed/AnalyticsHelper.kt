/*
 * A singleton with a private constructor that forwards each tracked event to StatHelper's shared
 * instance.
 */
package unnamed

import android.content.Context

class AnalyticsHelper private constructor() {
    fun track(context: Context, event: String) = StatHelper.getInstance().onEvent(context, event)

    companion object {
        private val instance = AnalyticsHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
