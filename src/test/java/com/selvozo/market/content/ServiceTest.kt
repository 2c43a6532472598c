/*
 * Drives the service screen end to end under Robolectric against the test API server: pre-sale
 * designers and explanation pages, the after-sale FAQ and hotline, and a designer's service
 * request form. Each test starts from the home tile through openService, which waits until the
 * designer list has loaded. Effects that cannot be seen on screen are checked through the server's
 * log lines. Tests compare log counts taken before and after an action, so requests made earlier
 * in the test do not affect the result.
 */
package com.selvozo.market.content

import android.Manifest
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.account.viewOf
import com.selvozo.market.account.waitForStart
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.presenter.service.DesignerDetailActivity
import com.selvozo.market.presenter.service.ServiceActivity
import com.selvozo.market.presenter.service.ServiceFormActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Pre-sale planning, after-sale FAQ and hotline, a designer and a service request. */
class ServiceTest : AppTest() {
    /**
     * Opens the main screen, taps the ivL3 tile and follows the ServiceActivity it starts. It
     * waits for a known designer name so that callers can assert on loaded data straight away.
     */
    private fun openService(): ServiceActivity {
        val main = launch(MainActivity::class.java).get()
        waitUntil("home page") { main.findViewById<View>(R.id.ivL3) != null }
        click(main.findViewById(R.id.ivL3))
        val service = follow(ServiceActivity::class.java).get()
        waitUntil("designers") { "刘洋" in service.texts() }
        return service
    }

    /**
     * Counts the log lines of successful service_explain calls, meaning lines ending in "-> 0".
     * Callers use the difference between two counts, not the absolute value.
     */
    private fun explainCalls() = server.logLines().count { it.endsWith("api service_explain -> 0") }

    @Test
    fun preSaleDesignersAndExplanations() {
        val service = openService()
        assertTrue(service.texts().containsAll(listOf("吴凡", "郑雅", "刘洋")))
        // The pattern rejects a zero or a leading zero: "已服务 12 人" matches, while "已服务 0 人" and
        // "已服务 05 人" do not. The dumped texts serve as the failure message.
        assertTrue(service.texts().toString(), service.texts().any { it.matches(Regex("已服务 [1-9]\\d* 人")) })
        // Takes a snapshot of the explain-call count before any explanation is opened.
        val calls = explainCalls()
        click(service.textView("省钱"))
        waitForStart(WebActivity::class.java)
        val web = follow(WebActivity::class.java).get()
        assertTrue("省钱" in web.texts())
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the
        // explanation's HTML can be read without rendering it.
        val html = shadowOf(web.viewOf(WebView::class.java)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("厂家直供"))
        click(service.textView("厂家直供，价格透明"))
        // Here only the intent is checked, not the launched screen: the next started activity must
        // be WebActivity.
        assertEquals(WebActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Across both taps the server logs exactly one more successful explain call.
        assertEquals(calls + 1, explainCalls())
    }

    @Test
    fun afterSaleQuestionsAndHotline() {
        val service = openService()
        // Page index 1 of the pager is set directly instead of tapping a tab. The FAQ loads after
        // the page change, hence the wait that follows.
        service.findViewById<ViewPager>(R.id.pagerService).currentItem = 1
        waitUntil("questions") { "可以修改配送日期吗？" in service.texts() }
        assertTrue(service.texts().containsAll(listOf("下单后多久发货？", "如何申请退换货？", "发票怎么开？")))
        click(service.row("发票怎么开？"))
        assertTrue("发票怎么开？" in follow(WebActivity::class.java).get().texts())
        // The view is counted by a request that may finish after the detail screen opens, so the
        // test polls the log.
        waitUntil("view counted") { server.logLines().any { it.endsWith("api service_view -> 0") } }

        // CALL_PHONE is granted before tapping the hotline, because the confirmation leads to an
        // ACTION_CALL intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        click(service.row("售后服务热线 400-000-0000"))
        val dialog = shownDialog() as MaterialDialog
        assertEquals("400-000-0000", dialog.contentView!!.text.toString())
        click(dialog.getActionButton(DialogAction.POSITIVE))
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:400-000-0000", call.dataString)
    }

    @Test
    fun designerOrdersAndServiceRequest() {
        // The buyer's id is kept because the server's log line for the request names it.
        val buyer = loginAs("13800000003")
        val service = openService()
        click(service.row("吴凡"))
        val designer = follow(DesignerDetailActivity::class.java).get()
        // The served orders load asynchronously, so the test waits until rows starting with both
        // expected surnames appear.
        waitUntil("orders served") { designer.texts().any { it.startsWith("张") } && designer.texts().any { it.startsWith("李") } }
        assertTrue(designer.texts().containsAll(listOf("吴凡", "塞尔设计工作室")))

        click(designer.findViewById(R.id.btnSubmit))
        val form = follow(ServiceFormActivity::class.java).get()
        form.findViewById<EditText>(R.id.etName).setText("王先生")
        // A 7-digit mobile number fails validation. The mobile is therefore checked before the
        // renovation progress, which is still empty at this point.
        form.findViewById<EditText>(R.id.etMobile).setText("1390000")
        form.findViewById<EditText>(R.id.etArea).setText("120")
        click(form.findViewById(R.id.btnSubmit))
        assertEquals("请填写正确的手机号", dialogContent())
        shownDialog()!!.dismiss()

        form.findViewById<EditText>(R.id.etMobile).setText("13900000000")
        click(form.findViewById(R.id.btnSubmit))
        assertEquals("请选择装修进度", dialogContent())
        shownDialog()!!.dismiss()

        click(form.findViewById(R.id.tvProgress))
        val picker = shownDialog() as MaterialDialog
        // A dialog's RecyclerView has no size under Robolectric until it is measured and laid out.
        // Without this step, getChildAt(2) would return null. Child 2 is the third option.
        picker.recyclerView.measure(0, 0); picker.recyclerView.layout(0, 0, 1000, 2000)
        click(picker.recyclerView.getChildAt(2))
        assertTrue("水电" in form.texts())
        click(form.findViewById(R.id.btnSubmit))
        // Submitting is asynchronous, so the test waits for the success dialog text.
        waitUntil("request sent") { dialogContent() == "服务信息已提交，您稍后可以在【我的】查看服务记录" }
        // The server records the request against the logged-in buyer and designer id 1, the
        // designer tapped above.
        assertTrue(server.logLines().any { it.endsWith("service request of buyer ${buyer.id} for designer 1") })
        shownDialog()!!.dismiss()
        // Running the main looper after the dismissal lets the dialog's handler finish the form.
        idle()
        assertTrue(form.isFinishing)
    }
}
