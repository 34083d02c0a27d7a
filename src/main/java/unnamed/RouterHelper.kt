/*
 * Maps a fixed set of route paths to activity classes and starts the matching one from the
 * application context; unknown paths are ignored.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.garrilix.common.app.AppContext
import com.garrilix.mvvm.ui.HomeSplashActivity

/** 按路径打开页面 */
object RouterHelper {
    @JvmField
    val instance = this

    private val routes = mapOf<String, Class<out Activity>>(
        "/library_mvvm/HomeSplashActivity" to HomeSplashActivity::class.java,
        "/b_walk_feed/NewWithDrawDataActivity" to com.garrilix.walk.home.activity.NewWithDrawDataActivity::class.java,
        "/b_walk_feed/AtmWithDrawActivity" to com.garrilix.walk.home.activity.AtmWithDrawActivity::class.java,
    )

    fun navigate(path: String) {
        val target = routes[path] ?: return
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        AppContext.instance.startActivity(Intent(AppContext.instance, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
