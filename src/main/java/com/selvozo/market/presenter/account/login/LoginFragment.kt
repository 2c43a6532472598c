/*
 * Shows the login screen, where the user signs in with a mobile number and password or through
 * WeChat authorization. The actual login calls go to LoginPresenter, and the results come back
 * through the LoginView callbacks. The activity result starts as cancelled and becomes OK only in
 * onLoggedIn, which also saves the mobile number for autocomplete and closes the page. WeChat
 * authorization opens WXEntryActivity for a result and hands the returned code to the presenter.
 * Sign-up, forgotten-password and the bind prompt all open SignActivity with a different sign
 * type.
 */
package com.selvozo.market.presenter.account.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.presenter.account.sign.SignActivity
import com.selvozo.market.presenter.intentdata.SignData
import com.selvozo.market.wxapi.WXEntryActivity
import kotlinx.android.synthetic.main.fragment_login.*
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.third.wxapi.AbsWxEntryActivity
import name.zeno.android.third.wxapi.WxRespWrapper
import name.zeno.android.third.wxapi.ZAuthReq
import name.zeno.android.util.AutoCompleteUtils
import name.zeno.android.util.ZEditor
import name.zeno.android.widget.ZTextWatcher
import org.jetbrains.anko.sdk25.coroutines.onClick

class LoginFragment : ZFragment(), LoginView {

    companion object {

        fun newInstance(): LoginFragment {
            val args = Bundle()
            val fragment = LoginFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The presenter is built together with the fragment, before any view exists, and keeps this
     * fragment as its view.
     */
    private val presenter = LoginPresenter(this)

    /**
     * Assigned in initViews during onViewCreated; onLoggedIn reads it, so that callback must come
     * after the view has been created.
     */
    private lateinit var autoCompleteUtils: AutoCompleteUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        // Starts as cancelled, so any exit other than a successful login reports RESULT_CANCELED
        // to the caller.
        setActivityResult(Activity.RESULT_CANCELED)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(savedInstanceState)
        // Sends the raw text of both fields. The button is enabled only while both fields are
        // non-empty, as enforced by addTextWatchers.
        btn_login_by_mobile.onClick {
            presenter.loginWithPassword(et_mobile.text.toString(), et_password.text.toString())
        }
        btn_wechat_auth.onClick {
            startWechatAuth()
        }
        tv_sign_up.onClick {
            goToSignUp()
        }
        tv_forgotten_pwd.onClick {
            goToForgotPassword()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume; if WeChat is not installed, both the button and its label are
        // hidden.
        if (!AbsWxEntryActivity.isWxAppInstalled(context!!)) {
            btn_wechat_auth.visibility = View.GONE
            tv_third_login_label.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViews(savedInstanceState: Bundle?) {
        addTextWatchers()
        //自动输入框
        autoCompleteUtils = AutoCompleteUtils(context, "phone")
        autoCompleteUtils.setup(et_mobile)
        //键盘事件
        ZEditor.actionDone(et_mobile) {
            et_password.requestFocus()
        }
        // Pressing Done on the password field submits only when the login button is enabled;
        // otherwise it just hides the keyboard.
        ZEditor.actionDone(et_password) {
            if (btn_login_by_mobile.isEnabled) {
                btn_login_by_mobile.performClick()
            } else {
                ZEditor.hideInputMethod(et_password)
            }
        }
        //各种类型输入框
        ZEditor.number(et_mobile)
        //按钮默认不可点击
        btn_login_by_mobile.isEnabled = false
    }

    private fun addTextWatchers() {
        // Both fields share one watcher, which re-reads both fields on any change and ignores txt.
        // For example, mobile "138" with an empty password keeps the button disabled.
        val watcher = object : ZTextWatcher() {
            override fun onTextChanged(txt: String) {
                val mobileOk = et_mobile.text.isNotEmpty()
                val pwdOk = et_password.text.isNotEmpty()
                btn_login_by_mobile.isEnabled = mobileOk && pwdOk
            }
        }
        et_mobile.addTextChangedListener(watcher)
        et_password.addTextChangedListener(watcher)
    }

    override fun onLoggedIn() {
        //通知调用者登录成功
        setActivityResult(Activity.RESULT_OK)
        //保存用户的手机号
        autoCompleteUtils.add(et_mobile.text.toString())
        //关闭页面
        finish()
    }

    /**
     * Opens SignActivity with sign type 0 and the union id as its value. An OK result is handled
     * exactly like a login: RESULT_OK is set and the page finishes.
     */
    override fun showBindPrompt(unionId: String) {
        val data = SignData()
        data.signType = 0
        data.signValue = unionId
        startActivityForResult(SignActivity::class.java, data) { ok, _ ->
            if (ok) {
                onLoggedIn()
            }
        }
    }

    override fun confirmBind(next: Action1<Boolean>) {
        val context = context!!
        // Without WeChat installed there is nothing to bind, so the caller gets false at once and
        // no dialog appears.
        if (!AbsWxEntryActivity.isWxAppInstalled(context)) {
            next.call(false)
            return
        }
        // The dialog cannot be cancelled, so next is called exactly once, from whichever button is
        // pressed.
        MaterialDialog.Builder(context)
                .title("提示")
                .content("绑定微信后可以使用微信快捷登录，是否绑定？")
                .positiveText("一键绑定")
                .negativeText("就不绑")
                .cancelable(false)
                .onPositive(MaterialDialog.SingleButtonCallback { dialog, _ ->
                    dialog.dismiss()
                    // next receives true before the WeChat authorization screen is launched.
                    next.call(true)
                    startWechatAuth()
                })
                .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ ->
                    next.call(false)
                    dialog.dismiss()
                })
                .show()
    }

    /**
     * 拉起微信授权登录
     */
    private fun startWechatAuth() {
        startActivityForResult(WXEntryActivity::class.java, ZAuthReq()) { ok, data ->
            val respWrapper: WxRespWrapper? = Extra.getData(data)
            // A cancelled, missing or failed response is dropped without any message; ok is
            // asserted non-null.
            if (!ok!! || respWrapper == null || !respWrapper.success()) {
                return@startActivityForResult
            }
            val code = respWrapper.code
            // Only the authorization code from the response is passed to the presenter.
            presenter.loginWithWechat(code)
        }
    }


    /**
     * Sign-up and forgotten password both open SignActivity and differ only in signType (2 and 1).
     * Unlike showBindPrompt, neither waits for a result.
     */
    private fun goToSignUp() {
        val intent = Intent(context, SignActivity::class.java)
        val signData = SignData()
        signData.signType = 2
        Extra.setData(intent, signData)
        startActivity(intent)
    }

    private fun goToForgotPassword() {
        val intent = Intent(context, SignActivity::class.java)
        val signData = SignData()
        signData.signType = 1
        Extra.setData(intent, signData)
        startActivity(intent)
    }
}
