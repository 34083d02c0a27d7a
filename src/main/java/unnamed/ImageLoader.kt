/*
 * Rounded-corner image loading with Glide: one method takes the radius in dp, the other takes it
 * in pixels and shows a placeholder shape.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.library_mvvm.R

object ImageLoader {
    /** 圆角图片，[source] 为图片地址或资源 id，[radiusDp] 为圆角 dp */
    @JvmStatic
    fun loadRounded(context: Context, source: Any?, imageView: ImageView, radiusDp: Float) {
        Glide.with(context).load(source)
            .transform(RoundedCorners((radiusDp * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)))
            .into(imageView)
    }

    /** 圆角 radius 像素的图片；加载中和失败时显示占位图 */
    @JvmStatic
    fun loadImage(activity: Activity, url: String?, imageView: ImageView, radius: Int) {
        Glide.with(activity).load(url).transform(RoundedCorners(radius))
            .placeholder(R.drawable.shape_image_placeholder).error(R.drawable.shape_image_placeholder).into(imageView)
    }
}
