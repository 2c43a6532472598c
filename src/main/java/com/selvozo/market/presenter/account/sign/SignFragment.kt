/*
 * Hosts the sign form and leaves the logic to SignPresenter. Text watchers copy each field into
 * presenter properties as the user types. Button clicks call the presenter's sendCode, submit and
 * loadDoc. The presenter calls back through the SignView methods to change the UI. presenter.data
 * has to be assigned in onCreate before initViews runs.
 */
package com.selvozo.market.presenter.account.sign

import android.app.Activity
import android.os.Bundle
import android.support.annotation.StringRes
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.WebData
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.common.WebActivity
import kotlinx.android.synthetic.main.fragment_sign.*
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.widget.ZTextWatcher
import org.jetbrains.anko.sdk25.coroutines.onClick

class SignFragment : ZFragment(), SignView {
    /**
     * Built with this view when the fragment is constructed, so it already exists when onCreate
     * assigns its data.
     */
    private val presenter = SignPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // data must be set here, before onViewCreated, because initViews reads its signType to
        // decide whether the agreement is shown.
        presenter.data = Extra.getData(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_sign, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        btn_sms_code.setTextBefore("获取验证码")
        btn_sms_code.setTextAfter("s")

        // Only digits can be typed into the mobile field.
        et_mobile.keyListener = DigitsKeyListener.getInstance("0123456789")
        // Each change is pushed into the presenter, so submit and sendCode read the presenter's
        // copies instead of the views.
        ZTextWatcher.watch(et_mobile) { _, s -> presenter.mobile = s }
        ZTextWatcher.watch(et_password) { _, s -> presenter.password = s }
        ZTextWatcher.watch(et_code) { _, s -> presenter.code = s }
        // the agreement is only shown for sign type 2
        if (presenter.data.signType != 2) {
            // onSubmit tests this visibility, so hiding the agreement here also skips the checkbox
            // check at submit.
            layout_agreement.visibility = View.INVISIBLE
        }

        btn_sms_code.onClick { presenter.sendCode() }
        btn_submit.onClick { onSubmit() }
        tv_agreement.onClick {
            // The callback gets the loaded document and opens it in WebActivity, using its name as
            // the title data and its details as content.
            presenter.loadDoc { doc ->
                startActivity(WebActivity::class, WebData(doc.name, data = doc.details))
            }
        }
    }

    override fun showTitle(@StringRes title: Int) {
        actionbar.setTitleText(getString(title))
    }

    private fun onSubmit() {
        // The checkbox is only required while the agreement layout is visible.
        if (layout_agreement.visibility == View.VISIBLE &&
                !cb_agreement.isChecked) {
            showMessage("您未同意样本商城注册协议")
        } else {
            presenter.submit()
        }
    }

    override fun setPasswordVisible(visible: Boolean) {
        et_password.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun resetSendButton() {
        // The safe call skips the reset when the button view is no longer available.
        btn_sms_code?.reset()
    }

    override fun showMobile(mobile: String) {
        et_mobile.setText(mobile)
        et_mobile.isEnabled = false
    }

    /**
     * Same as showMobile, but also moves focus to the code field.
     */
    override fun showMobileLocked(mobile: String) {
        et_mobile.setText(mobile)
        et_mobile.isEnabled = false
        et_code.requestFocus()
    }

    override fun showSuccess(content: String) {
        // The result is set before the dialog, so the caller receives RESULT_OK once finish runs.
        setActivityResult(Activity.RESULT_OK)
        // context!! throws if the fragment is not attached.
        MaterialDialog.Builder(context!!)
                .title(R.string.dialog_title_hint)
                .content(content)
                .positiveText("好")
                .cancelable(false)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is not cancelable, so only this button closes it and finishes.
                    finish()
                }
                .show()
    }
}
