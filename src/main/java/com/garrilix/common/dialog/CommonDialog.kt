/*
 * Confirm dialog built on the dialog_common layout, with a title, content, and cancel and confirm
 * buttons. init wires both buttons, so setTitle and setContent can be called at any time after
 * construction. Each button closes the dialog first and then calls the listener if one is set.
 * With no listener, the buttons only close the dialog.
 */
package com.garrilix.common.dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.library_mvvm.R
import unnamed.DialogListener

/** 通用确认弹窗：标题、内容，取消 / 确定 */
class CommonDialog(activity: AppCompatActivity) : Dialog(activity) {

    private var listener: DialogListener? = null

    init {
        setContentView(R.layout.dialog_common)
        // The !! throws at construction if the layout lacks the cancel or confirm view.
        findViewById<View>(R.id.common_cancel)!!.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        findViewById<View>(R.id.common_confirm)!!.setOnClickListener {
            // Dismiss runs before onConfirm, so a listener that opens another dialog does so after
            // this one has closed.
            dismiss()
            listener?.onConfirm()
        }
    }

    fun setListener(listener: DialogListener) {
        this.listener = listener
    }

    /**
     * This is an overload taking String, not an override of Dialog.setTitle(CharSequence). A
     * String argument resolves here and sets the layout's title view rather than the window title.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.common_title)!!.text = title
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.common_content)!!.text = content
    }
}
