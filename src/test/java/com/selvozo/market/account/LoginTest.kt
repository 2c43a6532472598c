/*
 * Tests the login screen as opened from the main screen's account tab, and the sign-up and
 * password-reset screens reached from it. openLogin launches the main screen, selects the account
 * tab, captures the login request it starts, pauses the main screen and launches the login screen
 * on that same intent. returnTo then hands the login result back under that intent and resumes the
 * main screen. WeChat's side is played by installWechat and answerWechatAuth. Outcomes are checked
 * on the screens, in LocalData, and on the test server through serverAccepts.
 */
package com.selvozo.market.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.roughike.bottombar.BottomBar
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.home.dialogText
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.account.sign.SignActivity
import com.selvozo.market.home.forResult
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Password and WeChat login, binding WeChat or a mobile, signing up, resetting the password. */
class LoginTest : AppTest() {

    /** Main screen → account tab → the login screen it asks for. */
    private lateinit var mainController: ActivityController<MainActivity>
    /**
     * Holds the intent the main screen started the login with. returnTo must deliver the result
     * under this intent, so openLogin has to run first.
     */
    private lateinit var loginRequest: Intent

    /**
     * Selecting tab position 4 while logged out makes the main screen start the login for a
     * result. The main screen is paused before the login screen is launched on that intent, as if
     * it were on top.
     */
    private fun openLogin(): Pair<MainActivity, ActivityController<LoginActivity>> {
        mainController = launch(MainActivity::class.java)
        val main = mainController.get()
        main.v<BottomBar>(R.id.bb_main).selectTabAtPosition(4)
        idle()
        loginRequest = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, loginRequest.component?.className)
        mainController.pause()
        return main to launch(LoginActivity::class.java, loginRequest)
    }

    /** The login screen closes: the main screen gets its result and comes back. */
    private fun returnTo(main: MainActivity, login: Activity) {
        shadowOf(main).receiveResult(loginRequest, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        mainController.resume()
        idle()
    }

    private fun type(activity: Activity, id: Int, text: String) = activity.v<EditText>(id).setText(text)

    private fun loginWithPassword(login: Activity, mobile: String) {
        // Checks that the login button starts disabled, before any text is typed.
        assertFalse(login.v<View>(R.id.btn_login_by_mobile).isEnabled)
        type(login, R.id.et_mobile, mobile)
        type(login, R.id.et_password, "123456")
        click(login.v(R.id.btn_login_by_mobile))
    }

    @Test
    fun passwordLogin_fromTheAccountTab_opensTheAccount() {
        val (main, controller) = openLogin()
        val login = controller.get()
        loginWithPassword(login, "13800000001")
        // The login screen finishes itself once the server accepts the password.
        waitUntil("logged in") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        returnTo(main, login)
        // Back on the main screen, the account tab shows the logged-in buyer's name.
        assertEquals("普通用户", main.accountText(R.id.tv_name))
    }

    @Test
    fun wechatLogin_ofABoundWechat_logsIn_cancelStaysSilent() {
        installWechat()
        val login = openLogin().second.get()
        click(login.v(R.id.btn_wechat_auth))
        // A cancelled WeChat answer carries no code, and the login screen stays open.
        answerWechatAuth(login, null, BaseResp.ErrCode.ERR_USER_CANCEL)
        assertFalse(login.isFinishing)
        click(login.v(R.id.btn_wechat_auth))
        // The test server binds this code to a seeded buyer, so the login ends up as that buyer's
        // mobile.
        answerWechatAuth(login, "wx-code-designer")
        waitUntil("logged in") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("13800000002", LocalData.buyer?.mobile)
    }

    @Test
    fun wechatLogin_ofANewWechat_bindsANewMobile() {
        installWechat()
        val login = openLogin().second.get()
        click(login.v(R.id.btn_wechat_auth))
        // The server does not know this random code, so it stands for a WeChat bound to no one.
        // The app then asks for a mobile to bind it to.
        answerWechatAuth(login, "wx-" + freshMobile())
        waitForStart(SignActivity::class.java)
        val mobile = freshMobile()
        // The block drives the sign screen that the login screen started for a result.
        forResult(login, SignActivity::class.java) { sign ->
            assertEquals(View.GONE, sign.v<View>(R.id.et_password).visibility)
            type(sign, R.id.et_mobile, mobile)
            click(sign.v(R.id.btn_sms_code))
            waitUntil("code sent") { dialogText() == "验证码已发送" }
            type(sign, R.id.et_code, smsCode(mobile))
            click(sign.v(R.id.btn_submit))
            assertEquals("您输入的密码过于简单", dialogText())
            type(sign, R.id.et_password, "secret1")
            click(sign.v(R.id.btn_submit))
            waitUntil("bound") { dialogText() == "绑定手机号成功" }
            press()
        }
        // Binding the mobile finishes the login screen and stores a buyer with that mobile and a
        // union id. The server then accepts the new password for it.
        assertTrue(login.isFinishing)
        assertEquals(mobile, LocalData.buyer?.mobile)
        assertNotNull(LocalData.buyer?.unionID)
        assertTrue(serverAccepts(mobile, "secret1"))
    }

    /** A new buyer (no WeChat) logs in with WeChat on the device and agrees to bind it. */
    private fun loginAndAcceptBinding(): Activity {
        // A fresh buyer has no WeChat bound, which is what makes the app offer binding after a
        // password login.
        val mobile = newBuyer()
        installWechat()
        val login = openLogin().second.get()
        loginWithPassword(login, mobile)
        waitUntil("bind prompt") { dialogText() == "绑定微信后可以使用微信快捷登录，是否绑定？" }
        // Agrees to bind, after which the app sends an auth request to WeChat for the caller to
        // answer.
        press()
        return login
    }

    @Test
    fun passwordLogin_withoutWechat_bindsItWhenAsked() {
        val login = loginAndAcceptBinding()
        // An unknown code binds freely, so the login completes with a union id stored.
        answerWechatAuth(login, "wx-" + freshMobile())
        waitUntil("logged in") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertNotNull(LocalData.buyer?.unionID)
    }

    @Test
    fun passwordLogin_bindingAWechatOfAnother_failsAndCloses() {
        val login = loginAndAcceptBinding()
        // The seeded code is already bound to another account, so binding fails. Once the failure
        // dialog is dismissed, the login screen closes anyway, with no union id stored.
        answerWechatAuth(login, "wx-code-designer")
        waitUntil("failure") { dialogText() == "绑定微信失败，请稍候再试(该微信已绑定其他账号)" }
        press()
        assertTrue(login.isFinishing)
        assertNull(LocalData.buyer?.unionID)
    }

    @Test
    fun passwordLogin_wrongPassword_showsServerError_andStays() {
        // Uses a seeded mobile with the wrong password: the server's error text is shown and no
        // buyer is stored.
        val login = openLogin().second.get()
        type(login, R.id.et_mobile, "13800000002")
        type(login, R.id.et_password, "654321")
        click(login.v(R.id.btn_login_by_mobile))
        waitUntil("error") { dialogText() == "账号或密码错误" }
        assertFalse(login.isFinishing)
        assertNull(LocalData.buyer)
    }

    @Test
    fun wechatLogin_noWechatApp_hidesTheWechatButton() {
        // No WeChat package is installed in this test, so the WeChat button is gone.
        val login = openLogin().second.get()
        assertEquals(View.GONE, login.v<View>(R.id.btn_wechat_auth).visibility)
    }

    @Test
    fun signUp_fromLogin_registersTheBuyer() {
        val login = openLogin().second.get()
        click(login.v(R.id.tv_sign_up))
        val sign = follow(SignActivity::class.java).get()
        val mobile = freshMobile()
        type(sign, R.id.et_mobile, mobile)
        click(sign.v(R.id.btn_sms_code))
        waitUntil("code sent") { dialogText() == "验证码已发送" }
        type(sign, R.id.et_code, smsCode(mobile))
        type(sign, R.id.et_password, "secret1")
        // The agreement box must be ticked, or the submit is refused.
        click(sign.v(R.id.cb_agreement))
        click(sign.v(R.id.btn_submit))
        waitUntil("registered") { dialogText() == "注册成功，返回登陆" }
        press()
        assertTrue(sign.isFinishing)
        assertTrue(serverAccepts(mobile, "secret1"))
    }

    @Test
    fun signUp_checksItsInputInOrder() {
        val login = openLogin().second.get()
        click(login.v(R.id.tv_sign_up))
        val sign = follow(SignActivity::class.java).get()
        type(sign, R.id.et_mobile, "1380000")
        click(sign.v(R.id.btn_sms_code))
        assertEquals(sign.getString(R.string.hint_invalid_phone), dialogText())
        click(sign.v(R.id.btn_submit))
        assertEquals("您未同意样本商城注册协议", dialogText())
        click(sign.v(R.id.cb_agreement))
        type(sign, R.id.et_code, "123")
        click(sign.v(R.id.btn_submit))
        assertEquals("您输入的 6 位数字验证码", dialogText())
        type(sign, R.id.et_code, "123456")
        click(sign.v(R.id.btn_submit))
        assertEquals("验证码发送未成功，请重试", dialogText())
        // This seeded mobile passes the local checks but is already registered on the server.
        type(sign, R.id.et_mobile, "13800000003")
        click(sign.v(R.id.btn_sms_code))
        waitUntil("server refusal") { dialogText() == "该手机号已注册" }
    }

    @Test
    fun forgottenPassword_resetsItWithAnSmsCode() {
        // The buyer signs up with a known old password, so the reset can be checked against both
        // the old and the new one.
        val mobile = newBuyer("oldpass")
        val login = openLogin().second.get()
        click(login.v(R.id.tv_forgotten_pwd))
        val sign = follow(SignActivity::class.java).get()
        // In reset mode the agreement row is invisible, so no tick is needed before submitting.
        assertEquals(View.INVISIBLE, sign.v<View>(R.id.layout_agreement).visibility)
        type(sign, R.id.et_mobile, mobile)
        click(sign.v(R.id.btn_sms_code))
        waitUntil("code sent") { dialogText() == "验证码已发送" }
        type(sign, R.id.et_code, smsCode(mobile))
        type(sign, R.id.et_password, "newpass")
        click(sign.v(R.id.btn_submit))
        waitUntil("reset") { dialogText() == "密码找回成功，返回登陆" }
        // After the reset the server accepts the new password and refuses the old one.
        assertTrue(serverAccepts(mobile, "newpass"))
        assertFalse(serverAccepts(mobile, "oldpass"))
    }
}
