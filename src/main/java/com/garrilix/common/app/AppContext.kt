package com.garrilix.common.app

/**
 * 全局上下文：Application 创建时写入 [instance]。
 */
object AppContext {
    lateinit var instance: App

    val app: App
        get() = instance

    /** 统计用的页面名 */
    var pageName = "answer_home"
    var taskPage = "answer_task"
}
