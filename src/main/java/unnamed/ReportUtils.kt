/*
 * Singleton that forwards events and page resume and pause to StatHelper; the aliases give Logger
 * and this class other names.
 */
package unnamed

/** 答题页打点，交给 StatHelper */
class ReportUtils private constructor() {
    fun report(context: Any?, event: String) = StatHelper.getInstance().onEvent(context, event)

    /**
     * A page named "quiz" becomes the event "quiz start", and onPause gives "quiz end".
     */
    fun onResume(context: Any?, page: String) = StatHelper.getInstance().onPageStart(context, page)

    fun onPause(context: Any?, page: String) = StatHelper.getInstance().onPageEnd(context, page)

    companion object {
        private val instance = ReportUtils()

        fun get() = instance
    }
}

typealias LogUtils = Logger

typealias SensorsHelper = ReportUtils
