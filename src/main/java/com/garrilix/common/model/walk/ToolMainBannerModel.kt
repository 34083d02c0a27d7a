/*
 * Models the banner reply: a list of items, each an image url and a page url, both nullable.
 */
package com.garrilix.common.model.walk

/** 运动首页的健康贴士轮播 */
class ToolMainBannerModel {
    class Result(val lList: List<Item> = listOf())

    class Item(val imgUrl: String? = null, val htmlUrl: String? = null)
}
