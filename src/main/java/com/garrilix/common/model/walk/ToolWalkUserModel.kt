/*
 * Models the user page reply: an avatar url and a list of about links.
 */
package com.garrilix.common.model.walk

/** "我的"页：头像与关于链接 */
class ToolWalkUserModel {
    class Result(var userImg: String = "", var aboutList: List<About> = listOf()) {
        class About(var text: String = "", var url: String = "")
    }
}
