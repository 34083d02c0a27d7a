package unnamed

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.library_mvvm.R

/** 图片加载（Glide），圆角 radius 像素；加载中和失败时显示占位图 */
object ImageLoader {
    @JvmStatic
    fun loadImage(activity: Activity, url: String?, imageView: ImageView, radius: Int) {
        Glide.with(activity).load(url).transform(RoundedCorners(radius))
            .placeholder(R.drawable.shape_image_placeholder).error(R.drawable.shape_image_placeholder).into(imageView)
    }
}
