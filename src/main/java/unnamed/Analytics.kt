/*
 * Forwards tracking events to Tracker through one shared instance. A labeled event is sent as a
 * single name joined by a colon: event a with label b is sent as a:b.
 */
package unnamed

import android.content.Context

/** 埋点（首页步数区） */
class Analytics {
    fun onEvent(context: Context, event: String) = Tracker.instance.trackEvent(context, event)

    fun onEventLabel(context: Context, event: String, label: String) = Tracker.instance.trackEvent(context, "$event:$label")

    companion object {
        private val INSTANCE = Analytics()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
