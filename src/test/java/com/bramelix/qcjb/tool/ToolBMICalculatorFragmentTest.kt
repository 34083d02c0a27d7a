/*
 * Tests the BMI calculator through its views. calculate fills both fields, taps the button and
 * reads the result dialog. The cases cover a normal result, an empty field, a lone decimal point
 * and the edges of the body-type bands.
 */
package com.bramelix.qcjb.tool

import com.bramelix.qcjb.R
import com.bramelix.qcjb.tool.ui.dialog.BMIResultDialog
import com.bramelix.qcjb.tool.ui.fragment.ToolBMICalculatorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolBMICalculatorFragmentTest {

    /** enters height and weight, taps 计算 and returns the result dialog's bmi and body type (null: no dialog) */
    private fun calculate(fragment: ToolBMICalculatorFragment, height: String, weight: String): Pair<String, String>? {
        // Dismisses any earlier result dialog, so popup can only find one opened by this tap.
        ToolScreens.popup(fragment.requireActivity())?.dismiss()
        fragment.mDatabind.edtHeight.setText(height)
        fragment.mDatabind.edtWeight.setText(weight)
        fragment.mDatabind.btnCalculate.performClick()
        ToolScreens.idle()
        val dialog = ToolScreens.popup(fragment.requireActivity()) as BMIResultDialog? ?: return null
        return ToolScreens.text(dialog, R.id.tvBmi) to ToolScreens.text(dialog, R.id.tvBodyType)
    }

    @Test
    fun heightAndWeightGiveBmiAndBodyType() {
        val fragment = ToolScreens.open(ToolBMICalculatorFragment())
        assertEquals("体重指数", fragment.mDatabind.barlayout.titleBar.title)
        // 170 cm and 65 kg give 65 / 1.7² = 65 / 2.89 ≈ 22.49, shown as 22.5 in the 正常 band.
        assertEquals("22.5" to "正常", calculate(fragment, "170", "65"))
        // The button's text color tracks its state: A56000 with both fields filled, and the grey
        // A8A8A8 when one is empty, as the next test checks.
        assertEquals(0xFFA56000.toInt(), fragment.mDatabind.btnCalculate.currentTextColor)
    }

    @Test
    fun emptyFieldKeepsButtonDisabled() {
        val fragment = ToolScreens.open(ToolBMICalculatorFragment())
        assertNull(calculate(fragment, "170", ""))
        assertEquals(0xFFA8A8A8.toInt(), fragment.mDatabind.btnCalculate.currentTextColor)
    }

    @Test
    fun loneDecimalPointShowsNoResult() {
        val fragment = ToolScreens.open(ToolBMICalculatorFragment())
        // "." parses to no number, so no dialog opens.
        assertNull(calculate(fragment, ".", "65"))
    }

    @Test
    fun bodyTypeBoundaries() {
        val fragment = ToolScreens.open(ToolBMICalculatorFragment())
        // At 100 cm the BMI equals the weight, so each case sits on a band edge: 18.4 is 偏瘦, while
        // 18.5, 24 and 28 open 正常, 超重 and 肥胖, so each lower bound is inclusive.
        assertEquals("18.4" to "偏瘦", calculate(fragment, "100", "18.4"))
        assertEquals("18.5" to "正常", calculate(fragment, "100", "18.5"))
        assertEquals("24.0" to "超重", calculate(fragment, "100", "24"))
        assertEquals("28.0" to "肥胖", calculate(fragment, "100", "28"))
    }
}
