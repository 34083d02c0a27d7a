/*
 * Process-wide holder of the App instance, which app and userState both return, plus mutable page
 * names, a bind flag and a step offset.
 */
package com.garrilix.common.app

/**
 * 全局上下文：Application 创建时写入 [instance]。
 */
object AppContext {
    /**
     * Reading it before App.onCreate sets it throws.
     */
    lateinit var instance: App

    val app: App
        get() = instance

    /** 已发出绑定微信的授权请求、尚未收到微信回调 */
    var wechatBinding = false

    val userState: App
        get() = instance

    /** 统计用的页面名 */
    var pageName = "answer_home"
    var taskPage = "answer_task"
    /** 步数校正值，加在计步服务的步数上 */
    var stepOffset = 0

    /**
     * Read-only alias of stepOffset.
     */
    val STEP_OFFSET: Int
        get() = stepOffset
}
