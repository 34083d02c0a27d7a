package com.garrilix.common.utils

import android.content.Context
import com.garrilix.common.app.AppContext

object ScreenUtils {
    fun screenWidth(context: Context?): Int = (context ?: AppContext.instance).resources.displayMetrics.widthPixels
}
