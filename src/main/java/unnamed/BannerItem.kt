/*
 * Holds two nullable urls, both null until set.
 */
package unnamed

/** 轮播图的一项：图片地址、点开的网页地址 */
class BannerItem {
    var imgUrl: String? = null
    var htmlUrl: String? = null
}
