/*
 * Checks whether a package is installed, and launches it from the application context with an id
 * extra attached.
 */
package com.garrilix.common.utils

import android.content.pm.PackageManager
import com.garrilix.common.app.AppContext

object AppUtils {
    @JvmStatic
    fun isInstalled(pkg: String): Boolean = pkg.isNotEmpty() && try {
        AppContext.instance.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** 打开已安装的应用，[ydAppId] 随启动参数带给对方 */
    @JvmStatic
    fun openApp(pkg: String, ydAppId: Int) {
        val app = AppContext.instance
        app.packageManager.getLaunchIntentForPackage(pkg)?.let {
            // A start from a non-activity context needs NEW_TASK. A package with no launch intent
            // is skipped without any error.
            it.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            it.putExtra("yd_app_id", ydAppId)
            app.startActivity(it)
        }
    }
}
