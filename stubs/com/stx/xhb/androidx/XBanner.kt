/* Stand-in for XBanner (not served): a ViewPager of image pages that auto-plays in a loop. */
package com.stx.xhb.androidx

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class XBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val viewPager = ViewPager(context)
    private var data: List<*> = listOf<Any>()
    private var autoPlay = true
    private var onItemClick: ((XBanner, Any, View, Int) -> Unit)? = null
    private var loader: ((XBanner, Any, View, Int) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            // Past the last page this sets page 0 and scrolls back across every page, and touches
            // never pause it, while XBanner loops forward and pauses auto-play during a touch.
            if (data.size > 1) viewPager.currentItem = (viewPager.currentItem + 1) % data.size
            handler.postDelayed(this, 3000)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnItemClickListener(listener: (XBanner, Any, View, Int) -> Unit) {
        onItemClick = listener
    }

    fun loadImage(loader: (XBanner, Any, View, Int) -> Unit) {
        this.loader = loader
    }

    fun setAutoPlayAble(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setBannerData(data: List<*>) {
        this.data = ArrayList(data)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = this@XBanner.data.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                val item = this@XBanner.data[position]!!
                image.setOnClickListener { onItemClick?.invoke(this@XBanner, item, it, position) }
                container.addView(image)
                loader?.invoke(this@XBanner, item, image, position)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        handler.removeCallbacks(next)
        if (autoPlay) handler.postDelayed(next, 3000)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
