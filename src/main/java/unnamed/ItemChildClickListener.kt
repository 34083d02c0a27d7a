package unnamed

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** 列表子控件点击 */
interface ItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
