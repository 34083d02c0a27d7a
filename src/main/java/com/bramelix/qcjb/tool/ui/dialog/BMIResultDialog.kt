package com.bramelix.qcjb.tool.ui.dialog

import android.content.Context
import android.widget.TextView
import com.bramelix.qcjb.R
import com.lxj.xpopup.core.CenterPopupView

/** BMI 结果 */
class BMIResultDialog(context: Context, private val bmi: String, private val bodyType: String) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_bmi_result

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvBmi)!!.text = bmi
        findViewById<TextView>(R.id.tvBodyType)!!.text = bodyType
        findViewById<TextView>(R.id.tvOk)!!.setOnClickListener { dismiss() }
    }
}
