/*
 * Shows the screen where the user enters the six-digit SMS code. The view's setup triggers the
 * first send at once, and the presenter keeps the token that comes back. Submitting hands the code
 * and that token back to the calling screen as the activity result. The presenter's data must
 * already be set in onCreate before onCreateView runs setupViews.
 */
package com.selvozo.market.presenter.order.quickpaymentcode

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvozo.market.R
import com.selvozo.market.presenter.intentdata.QuickPaymentCodeRes
import com.xw.repo.xedittext.XEditText
import name.zeno.android.core.data
import name.zeno.android.presenter.ZFragment
import name.zeno.android.widget.TimeButton

class QuickPaymentCodeFragment : ZFragment(), QuickPaymentCodeView {

    private val presenter = QuickPaymentCodePresenter(this)

    @BindView(R.id.tv_telephone_hint)
    lateinit var tvTelephoneHint: AppCompatTextView
    @BindView(R.id.btn_send)
    lateinit var btnSend: TimeButton
    @BindView(R.id.et_sms_code)
    lateinit var etSmsCode: XEditText
    @BindView(R.id.btn_submit)
    lateinit var btnSubmit: AppCompatButton


    /**
     * The presenter calls this after a send fails, so the countdown stops and the user can request
     * a new code.
     */
    override fun resetSendButton() {
        btnSend.reset()
    }

    private fun setupViews(savedInstanceState: Bundle?) {
        // This relies on onCreate having filled presenter.data, which Android does before
        // onCreateView.
        val data = presenter.data!!
        tvTelephoneHint.text = getString(R.string.quick_payment_code_telephone, data.telephone)

        btnSend.setTextBefore(R.string.quick_payment_code_send)
        btnSend.setTextAfter("")

        // Starting the countdown and then calling performClick runs sendMsg through the
        // ButterKnife binding. The first SMS therefore goes out without a tap, and this only works
        // because bind ran before setupViews.
        btnSend.startTime()
        btnSend.performClick()

        // Sets the input pattern to one group of six. submit reads the text back through
        // nonSeparatorText, without separators, before checking the length.
        etSmsCode.setPattern(intArrayOf(6))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.data = data()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quick_payment_code, container, false)
        ButterKnife.bind(this, view)
        setupViews(savedInstanceState)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.btn_send)
    internal fun sendMsg() {
        presenter.sendCode()
    }

    @OnClick(R.id.btn_submit)
    internal fun submit() {
        // A null token means no send has succeeded yet, so the user is asked to request a code
        // again.
        if (presenter.token == null) {
            showMessage("发送验证码未成功，请再次获取验证码")
            return
        }

        val nonSeparatorText = etSmsCode.nonSeparatorText
        // Any length other than six is rejected. For example, a five-digit entry only shows a
        // prompt and the screen stays open.
        if (nonSeparatorText.length != 6) {
            showMessage("请输入 6 位短信验证码")
            return
        }

        val res = QuickPaymentCodeRes()
        res.sms = nonSeparatorText
        res.payDate = presenter.token
        // The typed SMS code and the presenter's token go back together as payDate, and only this
        // path returns RESULT_OK.
        setActivityResult(RESULT_OK, res)
        finish()
    }

}
