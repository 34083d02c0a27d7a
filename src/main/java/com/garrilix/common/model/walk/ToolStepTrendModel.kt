/*
 * Holds one row of the step trend: a fixed date and week, and a step count that starts at 0.
 */
package com.garrilix.common.model.walk

/** 步数趋势的一行：日期、星期、步数 */
class ToolStepTrendModel(val date: String = "", val week: String = "") {
    var steps = 0
        private set

    /**
     * This is the only way to change steps, because its setter is private.
     */
    fun setStepNum(num: Int) {
        steps = num
    }
}
