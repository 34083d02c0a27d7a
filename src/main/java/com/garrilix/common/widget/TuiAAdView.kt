/*
 * A frame layout ad slot. loadAd stores the id and renders a TTBannerAd into this view, unless the
 * user is ad-free or count is zero or less.
 */
package com.garrilix.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.garrilix.common.app.AppContext

/** 横幅广告位：[loadAd] 按广告位 id 拉取并展示，免广告用户不展示 */
class TuiAAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adId: String? = null
        private set

    fun loadAd(id: String, count: Int) {
        if (AppContext.instance.isAdFree() || count <= 0) return
        adId = id
        TTBannerAd().render(this)
    }
}
