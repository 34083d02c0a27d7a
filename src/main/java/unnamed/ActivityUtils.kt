/*
 * Checks that an activity can still be used for UI: it must be non-null, not finishing and not
 * destroyed.
 */
package unnamed

import android.app.Activity

object ActivityUtils {
    @JvmStatic
    fun isValid(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed
}
