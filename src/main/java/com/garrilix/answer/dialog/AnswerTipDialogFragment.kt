/*
 * Builds non-cancelable tip dialogs from one shared layout. The abstract base inflates the layout,
 * fills the title, content and button text from its subclasses, and sends the submit and close
 * taps to hooks that subclasses can override. Subclasses supply content() and submitText() and set
 * title either in init or just before showing. The red-pack and cash-task variants pass those
 * hooks on to a callback set by the caller; with no callback set, a tap only dismisses the dialog.
 */
package com.garrilix.answer.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garrilix.answer.R

/** 千关闯关的提示弹窗（DialogFragment 形式） */
abstract class AnswerTipDialogFragment : DialogFragment() {
    protected var title = ""
    protected abstract fun content(): String
    protected abstract fun submitText(): String
    protected open fun onSubmit() {}
    protected open fun onClose() {}

    /**
     * Reports whether the fragment is attached: false before show() commits and again once
     * dismissal removes it.
     */
    fun isShowing() = isAdded

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_answer_idiom_tip, null)
        view.findViewById<TextView>(R.id.titleTv).text = title
        view.findViewById<TextView>(R.id.contentTv).text = content()
        // The dialog is dismissed first and the hook runs afterwards; the close button below keeps
        // the same order.
        view.findViewById<TextView>(R.id.submitTv).apply { text = submitText() }.setOnClickListener { dismiss(); onSubmit() }
        view.findViewById<View>(R.id.closeTv).setOnClickListener { dismiss(); onClose() }
        // Back presses and outside taps cannot close it, so it closes through the two button
        // handlers or a direct dismiss() call.
        isCancelable = false
        return Dialog(requireContext()).apply { setContentView(view) }
    }
}

/** 玩法说明 */
class IdiomGuideDialogFragment : AnswerTipDialogFragment() {
    init {
        title = "玩法说明"
    }

    override fun content() = "点下方的字填入空格，组成完整成语即可过关。\n每次提交消耗1点能量，能量会随时间恢复。\n快速过关、看视频过关可直接通过本关。"
    override fun submitText() = "我知道了"

    companion object {
        fun newInstance() = IdiomGuideDialogFragment()
    }
}

/** 闯关红包：拆开（可能要先看视频）或关闭 */
class RandomRedPackDialogFragment : AnswerTipDialogFragment() {
    interface Callback {
        fun onOpen()
        fun onClose()
    }

    private var callback: Callback? = null
    private var needVideo = false

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Listener : Callback

    var listener: Callback?
        get() = callback
        set(value) { callback = value }

    fun show(fm: FragmentManager, tag: String, title: String, needVideo: Boolean) {
        // title and needVideo are stored before show() because onCreateDialog reads them when it
        // builds the dialog; for example, needVideo true makes the button read 看视频拆红包.
        this.title = title
        this.needVideo = needVideo
        show(fm, tag)
    }

    override fun content() = "恭喜闯过本阶段，送您一个红包"
    override fun submitText() = if (needVideo) "看视频拆红包" else "拆红包"
    /**
     * With no callback set, the elvis turns the null result into Unit, so the override still
     * returns Unit.
     */
    override fun onSubmit() = callback?.onOpen() ?: Unit
    override fun onClose() = callback?.onClose() ?: Unit

    companion object {
        fun newInstance() = RandomRedPackDialogFragment()
    }
}

/** 提现任务达成 */
class TxTaskDialogFragment : AnswerTipDialogFragment() {
    private var callback: ((Int) -> Unit)? = null

    init {
        title = "提现任务"
    }

    fun setCallback(callback: (Int) -> Unit) {
        this.callback = callback
    }

    fun show(fm: FragmentManager, tag: String, flag: Boolean) = show(fm, tag)

    override fun content() = "恭喜闯到提现关卡！\n返回首页可领取提现奖励"
    override fun submitText() = "继续闯关"
    /**
     * Both buttons report the same value, 0, to the callback.
     */
    override fun onSubmit() = callback?.invoke(0) ?: Unit
    override fun onClose() = callback?.invoke(0) ?: Unit

    companion object {
        fun newInstance() = TxTaskDialogFragment()
    }
}
