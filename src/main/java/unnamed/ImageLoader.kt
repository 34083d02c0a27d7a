package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object ImageLoader {
    /** 圆角图片，[source] 为图片地址或资源 id，[radiusDp] 为圆角 dp */
    @JvmStatic
    fun loadRounded(context: Context, source: Any?, imageView: ImageView, radiusDp: Float) {
        Glide.with(context).load(source)
            .transform(RoundedCorners((radiusDp * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)))
            .into(imageView)
    }
}
