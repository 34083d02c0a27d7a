/*
 * Forwards a page path to RouterHelper.navigate and returns its result.
 */
package com.garrilix.common.utils

import unnamed.RouterHelper

/** 按路径打开页面 */
object RouterUtils {
    fun navigate(path: String) = RouterHelper.navigate(path)
}
