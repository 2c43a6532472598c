/*
 * Opens the account tab and the profile for seeded buyers through openAccountTab and openProfile,
 * then reads labels and FormCell texts to check what each kind of buyer sees. The four
 * partner-only cells are visible for one seeded buyer and gone for another. The call-service test
 * takes the permission path twice: first denied through answerPermissions, then granted in
 * Robolectric's shadow so the call is dialled. The WeChat test installs a fake WeChat package and
 * answers its auth requests with answerWechatAuth.
 */
package com.selvozo.market.account

import android.Manifest
import android.app.Activity
import android.view.View
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import com.selvozo.market.home.dialogText
import name.zeno.android.util.Yuan
import name.zeno.android.widget.FormCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The account tab, calling customer service, the profile, binding WeChat from it. */
class AccountTabTest : AppTest() {

    /**
     * Reads the text of a FormCell on the given screen.
     */
    private fun cell(activity: Activity, id: Int) = activity.v<FormCell>(id).text

    @Test
    fun accountTab_ofAVerifiedPartner_showsProfileBalanceAndTools() {
        val main = openAccountTab("13800000002")
        var balance: Double? = null
        // Fetches the balance separately and waits until the cell shows that same amount formatted
        // by Yuan.y. The check therefore holds whatever amount the server returns.
        BuyerLogic.fetchSimpleBalance().subscribe { balance = it }
        waitUntil("balance") { balance != null && main.accountView<FormCell>(R.id.cell_balance).text == Yuan.y(balance!!) }
        assertEquals("王设计", main.accountText(R.id.tv_name))
        assertEquals("设计师小王", main.accountText(R.id.tv_nick_name))
        // These four cells are the partner tools, and all must be visible for this buyer.
        for (id in intArrayOf(R.id.cell_customers, R.id.cell_team, R.id.cell_channel, R.id.cell_balance)) {
            assertEquals(View.VISIBLE, main.accountView<View>(id).visibility)
        }
    }

    @Test
    fun accountTab_ofAPlainBuyer_hidesPartnerTools() {
        val main = openAccountTab("13800000001")
        assertEquals("未绑定微信", main.accountText(R.id.tv_nick_name))
        // The same four cells are gone for a plain buyer.
        for (id in intArrayOf(R.id.cell_customers, R.id.cell_team, R.id.cell_channel, R.id.cell_balance)) {
            assertEquals(View.GONE, main.accountView<View>(id).visibility)
        }
    }

    @Test
    fun callService_grantedDials_deniedOffersSettings() {
        val main = openAccountTab("13800000001")
        click(main.accountView(R.id.iv_contact))
        assertEquals("400-555-0100", dialogText())
        // `press` defaults to the newest dialog's positive button.
        press()
        // Denies the phone permission, after which the screen shows a text asking for it.
        answerPermissions(main, false)
        assertTrue(main.shows("呼叫客服需要【电话】权限"))
        // Grants the permission in the shadow application, so the second attempt dials without
        // being refused again.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        click(main.accountView(R.id.iv_contact))
        press()
        assertDialled("400-555-0100")
    }

    @Test
    fun profile_showsTheBuyerAndItsBankCard() {
        val info = openProfile("13800000002")
        // The bank card cell is filled in later from the server, so the test waits for its
        // expected marker text before reading any cells.
        waitUntil("bank") { cell(info, R.id.cell_bank_card).contains("尾号") }
        assertEquals("王设计", cell(info, R.id.cell_buyer_name))
        assertEquals("男", cell(info, R.id.cell_buyer_gender))
        assertEquals("上海", cell(info, R.id.cell_buyer_city))
        assertEquals("塞尔设计工作室", cell(info, R.id.cell_buyer_company))
        assertEquals("设计师小王", cell(info, R.id.cell_wechat))
        assertEquals(View.GONE, info.v<View>(R.id.cell_designer).visibility)
    }

    @Test
    fun profile_bindsWechat_notOneOfAnother() {
        val mobile = newBuyer()
        installWechat()
        val info = openProfile(mobile)
        click(info.v(R.id.cell_wechat))
        // This code belongs to a WeChat the test server already binds to another account, so the
        // app refuses it with a dialog.
        answerWechatAuth(info, "wx-code-designer")
        waitUntil("refused") { dialogText() == "该微信已绑定其他账号" }
        click(info.v(R.id.cell_wechat))
        // A new code binds, and the stored buyer picks up the union id the server returns.
        answerWechatAuth(info, "wx-code-new")
        waitUntil("bound") { cell(info, R.id.cell_wechat) == "新朋友" }
        assertEquals("union-new-0001", LocalData.buyer?.unionID)
    }
}
