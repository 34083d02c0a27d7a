/*
 * View side of SMS login. The two buttons pass the current phone and code text to a
 * MessageAuthPresenter, which is built with this fragment. The public methods clear the code, show
 * errors, loading text or messages, or close the host; the fragment itself never calls them.
 */
package com.garrilix.walk.auth.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrilix.common.helper.ToastHelper
import com.garrilix.walk.R
import unnamed.MessageAuthPresenter

/** 短信认证：手机号 + 验证码 */
class MessageAuthFragment : Fragment() {
    private lateinit var presenter: MessageAuthPresenter
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_message_auth, container, false)
        presenter = MessageAuthPresenter(requireActivity(), this)
        val phone = root.findViewById<EditText>(R.id.etPhone)
        val code = root.findViewById<EditText>(R.id.etCode)
        root.findViewById<View>(R.id.tvGetCode).setOnClickListener { presenter.requestVerifyCode(phone.text.toString()) }
        root.findViewById<View>(R.id.tvLogin).setOnClickListener { presenter.login(phone.text.toString(), code.text.toString()) }
        return root
    }

    /**
     * Every message shares the single tip TextView, so each call replaces the previous text, and
     * hiding the loading state writes an empty string.
     */
    private fun tip(msg: String) {
        root.findViewById<TextView>(R.id.tvTip).text = msg
    }

    /**
     * Only the code field is cleared, and the phone number is kept.
     */
    fun clearInput() = root.findViewById<EditText>(R.id.etCode).setText("")

    fun showInputError(msg: String) = tip(msg)

    fun showLoading(msg: String, show: Boolean) = tip(if (show) msg else "")

    fun showMessage(msg: String) {
        tip(msg)
        ToastHelper.showToast(msg)
    }

    /**
     * activity?. makes a call after the fragment is detached do nothing.
     */
    fun finish() {
        activity?.finish()
    }
}
