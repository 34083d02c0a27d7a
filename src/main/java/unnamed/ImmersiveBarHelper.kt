package unnamed

import android.view.View

object ImmersiveBarHelper {
    fun setHeight(view: View, px: Int) {
        view.layoutParams = view.layoutParams.apply { height = px }
    }
}
