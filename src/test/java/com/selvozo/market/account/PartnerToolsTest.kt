/*
 * Robolectric tests for the account tab's partner tools: the channel QR code, the team list with
 * adding and calling a member, the team contribution setting, and the paged WeChat customers list.
 * Each test logs in, opens a screen from the account tab, drives its views with clicks and typed
 * text, and then waits on the toasts, dialogs or list rows that the test server's answers produce.
 * openTeam is the shared entry to the team screen for two of the tests. The last test builds the
 * customers fragment inside a bare FragmentActivity and sends a pull-to-refresh while a next-page
 * request is still unanswered.
 */
package com.selvozo.market.account

import android.Manifest
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import apiserver.ApiServer
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.domain.LocalData
import com.selvozo.market.home.dialogText
import com.selvozo.market.home.forResult
import com.selvozo.market.home.rowWith
import com.selvozo.market.home.texts
import com.selvozo.market.presenter.account.channel.ChannelQRCodeActivity
import com.selvozo.market.presenter.account.customers.WXUsersFragment
import com.selvozo.market.presenter.account.team.TeamActivity
import com.selvozo.market.presenter.account.teamsetting.TeamSettingActivity
import name.zeno.android.widget.FormCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The channel QR code, my team, the team's contribution. */
class PartnerToolsTest : AppTest() {

    @Test
    fun channelQrCode_requested_isShownAndKept() {
        val main = openAccountTab("13800000002")
        click(main.accountView(R.id.cell_channel))
        val screen = follow(ChannelQRCodeActivity::class.java).get()
        // While the buyer is fetched the latest dialog is showing, so waiting for it to close
        // ensures tv_name holds the fetched name.
        waitUntil("buyer fetched") { ShadowDialog.getLatestDialog()?.isShowing != true }
        assertEquals("王设计", screen.text(R.id.tv_name))
        val request = screen.v<View>(R.id.btn_request_qr_code)
        click(request)
        // The request button is hidden once the code arrives; the ticket check below shows the
        // answer is also stored on LocalData.buyer, not only displayed.
        waitUntil("QR code") { request.visibility == View.GONE }
        assertEquals("2⃣️维码🈸️请成功", dialogText())
        assertTrue(LocalData.buyer!!.ticket!!.endsWith("qr.png?scene=2"))
    }

    /**
     * Opens the team screen from the account tab of 13800000002; both team tests start here.
     */
    private fun openTeam(): TeamActivity {
        val main = openAccountTab("13800000002")
        click(main.accountView(R.id.cell_team))
        return follow(TeamActivity::class.java).get()
    }

    @Test
    fun team_showsStatsAndMembers_addsOne_andCallsOne() {
        val team = openTeam()
        val members = team.v<RecyclerView>(R.id.rcv_members)
        // The member rows and the total come from separate answers, so each gets its own wait; the
        // total reads "2", matching the two rows.
        waitUntil("members") { texts(members, R.id.tv_name).size == 2 }
        waitUntil("stats") { team.text(R.id.tv_members_total) == "2" }

        click(team.v(R.id.fab_add_member))
        val dialog = latestDialog()
        val form = dialog.customView!!
        // A seven-digit number is refused with a toast that is asserted right away, without
        // waiting on the server.
        form.findViewById<EditText>(R.id.et_mobile).setText("1380000")
        click(form.findViewById(R.id.btn_sms_code))
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast())
        // freshMobile gives a number the server does not know; it answers with a refusal toast,
        // and the code button stays enabled so another number can be tried.
        form.findViewById<EditText>(R.id.et_mobile).setText(freshMobile())
        click(form.findViewById(R.id.btn_sms_code))
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "该手机号未注册" }
        assertTrue(form.findViewById<View>(R.id.btn_sms_code).isEnabled)
        form.findViewById<EditText>(R.id.et_mobile).setText("13800000004")
        click(form.findViewById(R.id.btn_sms_code))
        waitUntil("code sent") { ShadowToast.getTextOfLatestToast() == "验证码已发送, 3分钟内有效" }
        // A wrong code is refused right after the press; this assertion does not wait.
        form.findViewById<EditText>(R.id.et_code).setText("123")
        press(dialog)
        assertEquals("您输入的手机号或验证码不正确", ShadowToast.getTextOfLatestToast())
        // smsCode supplies the code that was sent to 13800000004, so this second press is
        // accepted.
        form.findViewById<EditText>(R.id.et_code).setText(smsCode("13800000004"))
        press(dialog)
        waitUntil("added") { texts(members, R.id.tv_name).size == 3 }
        assertEquals("成员已添加", ShadowToast.getTextOfLatestToast())
        // On success the dialog closes, a third row appears, and the total moves from 2 to 3.
        assertTrue(!dialog.isShowing)
        waitUntil("stats") { team.text(R.id.tv_members_total) == "3" }

        // CALL_PHONE is granted before the tap so that the confirmed call reaches assertDialled.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // The row named "审核被拒" holds the member just added, since its call dialog shows
        // 13800000004.
        click(rowWith(members, R.id.tv_name, "审核被拒").findViewById(R.id.iv_mobile))
        assertEquals("13800000004", dialogText())
        press()
        assertDialled("13800000004")
    }

    @Test
    fun teamContribution_needsACode_thenIsSet() {
        val team = openTeam()
        // The cell starts at "3:7", which goes with seekbar progress 30 on the setting screen.
        waitUntil("team") { team.v<FormCell>(R.id.cellTeamRebate).text == "3:7" }
        click(team.v(R.id.cellTeamRebate))
        forResult(team, TeamSettingActivity::class.java) { setting ->
            val bar = setting.v<SeekBar>(R.id.rebate_seekbar)
            assertEquals(30, bar.progress)
            // Worked case: progress 57 shows a reduce value of "5", and after saving, the team
            // cell reads "5:5".
            bar.progress = 57
            assertEquals("5", setting.text(R.id.tv_rebate_reduce_value))
            click(setting.v(R.id.btnSubmit))
            // Submitting with no code is refused with a toast; only then is a code requested with
            // btnTime.
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
            click(setting.v(R.id.btnTime))
            waitUntil("code sent") { dialogText() == "验证码已发送，请注意查收" }
            // "000000" reaches the server and is refused with the failure dialog.
            setting.v<EditText>(R.id.etCode).setText("000000")
            click(setting.v(R.id.btnSubmit))
            waitUntil("refused") { dialogText() == "设置失败(验证码错误或已过期)" }
            setting.v<EditText>(R.id.etCode).setText(smsCode("13800000002"))
            click(setting.v(R.id.btnSubmit))
            waitUntil("set") { dialogText() == "设置成功" }
            // Dismissing the success dialog finishes the setting screen, so forResult hands its
            // result back to the team screen.
            press()
            assertTrue(setting.isFinishing)
        }
        waitUntil("new contribution") { team.v<FormCell>(R.id.cellTeamRebate).text == "5:5" }
    }

    /** The WeChat customers' page alone (its screen can't be built, see OrderListTest), pulled while its next page loads. */
    @Test
    fun wechatCustomers_pulledWhileTheNextPageLoads_listEachOnceInOrder() {
        loginAs("13800000002")
        // 22 customers (4 to 25) are added for buyer 2, after the three that are already listed,
        // giving 25 in all.
        val added = (4..25).map { "客户$it" }
        added.forEach { ApiServer.addRow(server, "wxCustomers", """{"buyerID":2,"nickname":"$it","province":"上海","city":"徐汇"}""") }
        val host = launch(FragmentActivity::class.java).get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, WXUsersFragment()).commitNow()
        val list = host.v<RecyclerView>(R.id.rcv_wx_user)
        // The first page brings the adapter to 21 items; scrolling to position 20 reaches its end.
        waitUntil("first page") { list.adapter!!.itemCount == 21 }
        list.scrollToPosition(20) // its end asks for the next page, whose answer is left waiting
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 15000
        while (server.logLines().count { it.endsWith("api scanCustomers -> 0") } < 2 && System.currentTimeMillis() < end) main.runOneTask().also { Thread.sleep(5) }
        val swipe = host.v<SwipeRefreshLayout>(R.id.refresh_wx_user)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The three existing names followed by the added ones in order; a duplicated or misplaced
        // page would make this wait time out.
        waitUntil("each once, in order") { texts(list, R.id.tv_wx_user_nick_name) == listOf("阳光", "小雨", "老王") + added }
    }
}
