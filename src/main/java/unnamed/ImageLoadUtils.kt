/*
 * Glide URL loading that does nothing when the activity is null.
 */
package unnamed

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide

/** 网络图片：加载中和失败时保留布局里的图 */
object ImageLoadUtils {
    fun loadImage(activity: Activity?, url: String, imageView: ImageView) {
        activity ?: return
        // The view's drawable at call time serves as the placeholder.
        Glide.with(activity).load(url).placeholder(imageView.drawable).into(imageView)
    }
}
