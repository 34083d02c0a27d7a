/*
 * Reads screen width and height in pixels from the display metrics. The width calls fall back to
 * the application context when given null, but the height call needs a real context.
 */
package com.garrilix.common.utils

import android.content.Context
import com.garrilix.common.app.AppContext

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = (context ?: AppContext.instance).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getAppScreenWidth(context: Context?): Int = screenWidth(context)

    fun screenWidth(context: Context?): Int = getScreenWidth(context ?: AppContext.instance)
}
