/*
 * Computes body mass index from a height in centimetres and a weight in kilograms, then shows the
 * value and a body-type label in a popup. Two text watchers copy each field into height and weight
 * whenever it changes and restyle the calculate button. The click proxy bound to the layout reads
 * those two strings when calculate is pressed. The button style only shows whether both fields are
 * non-empty; it does not block the calculation.
 */
package com.bramelix.qcjb.tool.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.hjq.bar.OnTitleBarListener
import com.garrilix.mvvm.base.BaseDbFragment
import com.lxj.xpopup.XPopup
import com.bramelix.qcjb.R
import com.bramelix.qcjb.databinding.ToolFragmentBmiCalculatorBinding
import com.bramelix.qcjb.tool.ui.dialog.BMIResultDialog
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.BmiFormatter

/**
 * 功能描述: 体重指数
 */
class ToolBMICalculatorFragment : BaseDbFragment<BaseViewModel, ToolFragmentBmiCalculatorBinding>() {

    /**
     * Latest raw text of the height and weight fields, kept current by the watchers; both start
     * empty.
     */
    private var height = ""
    private var weight = ""
    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.clickProxy = BmiCalculateClick()
        mDatabind.barlayout.titleBar.title = "体重指数"
        mDatabind.barlayout.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }

            override fun onLeftClick(view: View?) {
                activity?.finish()
            }

        })
        mDatabind.edtHeight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the whole field rather than s, so height always holds the full current
                // text.
                height = mDatabind.edtHeight.text.toString()
                updateButtonState()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mDatabind.edtWeight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                weight = mDatabind.edtWeight.text.toString()
                updateButtonState()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


    }

    // 更新计算按钮选中状态
    private fun updateButtonState() {
        // The check is for non-empty, not numeric, so a field holding only "." still gets the
        // selected style even though calculate will skip it.
        if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight)) {
            mDatabind.btnCalculate.setBackgroundResource(R.drawable.shape_bmi_button_select)
            mDatabind.btnCalculate.setTextColor(Color.parseColor("#A56000"))
        } else {
            mDatabind.btnCalculate.setBackgroundResource(R.drawable.shape_bmi_button_normal)
            mDatabind.btnCalculate.setTextColor(Color.parseColor("#A8A8A8"))
        }
    }

    override fun layoutId(): Int {
        return R.layout.tool_fragment_bmi_calculator
    }

    /**
     * Bound to the layout as clickProxy.
     */
    inner class BmiCalculateClick {
        fun calculate() {
            // The calculation runs only when both fields hold a number; an empty field or a lone
            // decimal point shows nothing.
            if (weight.toFloatOrNull() != null && height.toFloatOrNull() != null) {
                // 身高（m）
                val realHeight = height.toFloat() / 100
                // 体质指数(BMI) = 体重（千克）÷（身高(米)）²
                val bmi = (weight.toFloat() / (realHeight)) / (height.toFloat() / 100)
                // Height is entered in centimetres, so 170 becomes 1.7. For 65 kg and 170 cm, bmi
                // = 65 / 1.7 / 1.7 ≈ 22.49.
                val doubleBmi = bmi.toDouble()
                var bodyType = "" // 体质
                // Branches are checked in order, so each range includes its lower bound and
                // excludes its upper. 22.49 gets 正常, 24.0 gets 超重, and 28.0 falls through to 肥胖.
                when {
                    doubleBmi < 18.5 -> {
                        bodyType = "偏瘦"
                    }

                    doubleBmi >= 18.5 && doubleBmi < 24.0 -> {
                        bodyType = "正常"
                    }

                    doubleBmi >= 24.0 && doubleBmi < 28.0 -> {
                        bodyType = "超重"
                    }

                    else -> {
                        bodyType = "肥胖"
                    }
                }
                // The popup closes on a touch outside it. BmiFormatter receives the float bmi, not
                // doubleBmi.
                activity?.let { fragmentActivity ->
                    XPopup.Builder(fragmentActivity).dismissOnTouchOutside(true)
                        .asCustom(BMIResultDialog(fragmentActivity, BmiFormatter.format(bmi), bodyType))
                        .show()
                }

            }


        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
