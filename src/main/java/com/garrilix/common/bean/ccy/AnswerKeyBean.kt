/*
 * Mutable state of one answer key; @JvmField exposes each flag as a plain Java field, and content
 * is a read-only alias of answer_str.
 */
package com.garrilix.common.bean.ccy

/** 答案按键：id 为填入的格子 id（-1 未填） */
class AnswerKeyBean(@JvmField var answer_str: String? = null) {
    @JvmField var isHide = false
    @JvmField var id = -1
    @JvmField var keyEnable = true
    @JvmField var isAutoClick = false
    @JvmField var isShowGuide = false
    val content get() = answer_str
}
