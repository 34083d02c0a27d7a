/*
 * Counts events in the "track_events" preferences file, where the third call with one name stores
 * 3, and logs each name at debug level.
 */
package unnamed

import android.content.Context

/** 埋点：事件记在本地，同名事件累计次数 */
class Tracker {
    fun trackEvent(context: Context, event: String) {
        val sp = context.getSharedPreferences("track_events", Context.MODE_PRIVATE)
        sp.edit().putInt(event, sp.getInt(event, 0) + 1).apply()
        Logger.d("Tracker", event)
    }

    companion object {
        @JvmStatic
        val instance = Tracker()
    }
}
