/*
 * Collects a phone number and passes it to the view model for verification. The outcome arrives in
 * bindWxLiveData, which this dialog itself does not observe.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel

/** 提现前的安全验证：验证手机号，成功后 bindWxLiveData 为 true */
@SuppressLint("ViewConstructor")
class SecurityVerificationDialog(activity: Activity, private val mVm: AnswerHomeViewModel) : BaseCenterPopupView(activity) {
    override fun getImplLayoutId() = R.layout.dialog_security_verification

    override fun bindViews() {
        val phone = requireViewById<EditText>(R.id.etPhone)
        // The input is trimmed before sending; no format check happens here.
        requireViewById<TextView>(R.id.tvConfirm).setOnClickListener { mVm.verifyPhone(phone.text.toString().trim()) }
        requireViewById<TextView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
