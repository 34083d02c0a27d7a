/*
 * Implemented by screens or dialogs that can load their data again when asked.
 */
package com.garrilix.common.network

/** 可重新加载数据的页面或弹窗 */
interface DataReloadable {
    fun reloadData()
}
