package unnamed

import android.content.Context

class EventTracker private constructor() {
    fun onEvent(context: Context, event: String) = StatHelper.getInstance().onEvent(context, event)

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
