package unnamed

/** 广告位 id */
object AdIds {
    @JvmField
    var homeBanner = "946102301"
}
