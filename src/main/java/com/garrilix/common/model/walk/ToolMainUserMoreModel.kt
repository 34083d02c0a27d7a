/*
 * Models the more-menu reply: a list of text and url pairs that start out empty.
 */
package com.garrilix.common.model.walk

/** "我的"页：更多菜单 */
class ToolMainUserMoreModel {
    class Result(var aboutList: List<About> = listOf()) {
        class About(var text: String = "", var url: String = "")
    }
}
