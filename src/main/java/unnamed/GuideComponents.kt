/*
 * Guide overlay components that show one fixed tip as white 18 sp text; subclasses only pick the
 * tip.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.Component

/** 引导的提示文字 */
open class TipGuideComponent(private val tip: String) : Component {
    override fun getView(inflater: LayoutInflater): View = TextView(inflater.context).apply {
        text = tip
        textSize = 18f
        // The ARGB literal is a Long in Kotlin, so it is narrowed to Int; 0xFFFFFFFF is opaque
        // white.
        setTextColor(0xFFFFFFFF.toInt())
    }
}

class FastPassGuideComponent : TipGuideComponent("快速过关：自动帮您填写正确答案")

class AnswerGuide2Component : TipGuideComponent("点击文字，填入成语空格")

class SignGuideComponent : TipGuideComponent("能量不足？签到领能量")

class AdGuideComponent : TipGuideComponent("看视频直接过关")

class AnswerGuide3Component : TipGuideComponent("抽奖赢能量和红包")

typealias AdSkipGuideComponent = AdGuideComponent

typealias CjGuideComponent = AnswerGuide3Component
