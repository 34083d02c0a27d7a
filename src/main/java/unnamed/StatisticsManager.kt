/*
 * Singleton that forwards events to StatHelper unchanged.
 */
package unnamed

class StatisticsManager private constructor() {
    fun onEvent(page: Any?, event: String) = StatHelper.getInstance().onEvent(page, event)

    companion object {
        private val instance = StatisticsManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
