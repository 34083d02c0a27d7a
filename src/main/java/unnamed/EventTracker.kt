/*
 * Singleton that counts an event through Tracker, storing it in the given context's preferences.
 */
package unnamed

import android.content.Context

/** 埋点（首页） */
class EventTracker {
    fun onEvent(context: Context, event: String) = Tracker.instance.trackEvent(context, event)

    companion object {
        private val INSTANCE = EventTracker()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
