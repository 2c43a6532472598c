/*
 * Screen for verifying an SMS code sent to the cached mobile number. When the view is built, it
 * shows the masked phone, sets the input pattern, and keeps submit enabled only while the input is
 * exactly six digits. The send button passes the phone to the presenter. resetSendButton, from
 * AuthCodeView, lets the presenter reset that button. Submit passes phone and code to the
 * presenter along with a callback that sets RESULT_OK and closes the screen.
 */
package com.selvozo.market.presenter.balance

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvozo.market.R
import com.selvozo.market.kotlin.onTextChanged
import com.selvozo.market.presenter.account.AuthCodePresenter
import com.selvozo.market.presenter.account.AuthCodeView
import com.xw.repo.xedittext.XEditText
import kotlinx.android.synthetic.main.fragment_bank_sms_code.*
import kotlinx.android.synthetic.main.fragment_bank_sms_code.view.*
import name.zeno.android.listener.Action0
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZString
import name.zeno.android.widget.TimeButton

class AuthCodeFragment : ZFragment(), AuthCodeView {

    private val presenter = AuthCodePresenter(this)
    private var phone: String? = null
    private var authCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set before any view exists, so every send and verify call from this fragment
        // uses this code type.
        presenter.codeType = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bank_sms_code, container, false)
        ButterKnife.bind(this, view)

        initView(view)

        return view
    }

    override fun resetSendButton() {
        // The presenter calls this through AuthCodeView to return the TimeButton to its initial
        // state.
        btn_send_sms_code.reset()
    }

    private fun initView(view: View) {
        view.findViewById<TimeButton>(R.id.btn_send_sms_code).setTextBefore(R.string.btn_send_code)

        // phone is read once, when the view is built; if it is null, both click handlers send an
        // empty string instead.
        phone = presenter.cachedMobile
        view.findViewById<TextView>(R.id.tv_bank_code_desc).text = getString(R.string.fmt_bank_sms_code, ZString.encryptPhone(phone))

        view.findViewById<XEditText>(R.id.et_bank_sms_code).setPattern(intArrayOf(6))
        view.findViewById<XEditText>(R.id.et_bank_sms_code).onTextChanged {
            authCode = it
            // For example, "12345" or "1234567" leaves submit disabled, while "123456" enables it.
            view.btn_submit.isEnabled = authCode!!.matches("^\\d{6}\$".toRegex())
        }
    }

    @OnClick(R.id.btn_send_sms_code)
    fun onClickSendSmsCode() {
        presenter.sendAuthCode(phone ?: "")
    }

    @OnClick(R.id.btn_submit)
    fun onClickSubmit() {
        // The Action0 runs only when the presenter invokes it; it then marks the host result
        // RESULT_OK and closes the screen.
        presenter.verifyAuthCode(phone ?: "", authCode ?: "", Action0 {
            setActivityResult(Activity.RESULT_OK)
            finish()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
