/*
 * Sets a click listener that runs the action only when ClickUtils allows the click.
 */
package unnamed

import android.view.View
import com.garrilix.common.utils.ClickUtils

/** 防连点的点击 */
object ViewClickUtils {
    fun click(view: View, action: () -> Unit) = view.setOnClickListener { if (ClickUtils.isClickAllowed()) action() }
}
