/* Stand-in for PickerView (not served): a scrolling text picker that reports the picked index. */
package me.simple.picker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class TextPickerView(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    private var onSelected: ((Int) -> Unit)? = null

    fun setData(items: List<String>) {
        displayedValues = null
        minValue = 0
        maxValue = items.size - 1
        displayedValues = items.toTypedArray()
    }

    fun setOnSelectedListener(listener: (Int) -> Unit) {
        onSelected = listener
        setOnValueChangedListener { _, _, index -> listener(index) }
    }

    /** 选中第 index 项 */
    override fun setValue(index: Int) {
        super.setValue(index)
        onSelected?.invoke(value)
    }
}
