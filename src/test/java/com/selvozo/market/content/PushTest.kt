/*
 * Covers what arrives outside the app's screens. Push messages delivered through PushManager
 * become notifications, which can be tapped only for a logged-in buyer and lead through the
 * message list and detail to a suit. The push client id is stored on the local buyer. The
 * clipboard service opens the product of another buyer's share command and clears the clipboard,
 * and the boot broadcast starts that service. push builds the message JSON, and command builds a
 * share command whose code is the Base64 of sharer@product without padding.
 */
package com.selvozo.market.content

import android.app.Notification
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.igexin.sdk.PushManager
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.LocalData
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.message.GetuiMsgActivity
import com.selvozo.market.presenter.account.message.MessageDetailActivity
import com.selvozo.market.home.started
import com.selvozo.market.presenter.product.ProductActivity
import com.selvozo.market.presenter.product.SuitDetailActivity
import com.selvozo.market.service.ListenClipboardService
import name.zeno.android.presenter.Extra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Push messages, the push client id, the clipboard listener and the boot receiver. */
class PushTest : AppTest() {
    /**
     * name and abstract go into the JSON unescaped, so they must not contain quotes.
     */
    private fun push(id: Int, type: Int, name: String, abstract: String) = PushManager.deliverMessage(
            """{"id":$id,"type":$type,"pid":1,"name":"$name","abstract":"$abstract","details":"<p>$abstract</p>","hits":3}""")

    private fun notifications(): List<Notification> =
            shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun Notification.title() = extras.getString(Notification.EXTRA_TITLE)

    @Test
    fun messageToLoggedOutUserIsNotifiedWithoutTapAction() {
        launch(MainActivity::class.java)
        push(1, 1, "雅白抛光砖限时优惠", "爆款瓷砖 7 折")
        assertEquals("雅白抛光砖限时优惠", notifications().single().title())
        // A logged-out user gets the notification with no content intent, so tapping it opens
        // nothing.
        assertNull(notifications().single().contentIntent)
    }

    @Test
    fun messageToLoggedInBuyerOpensItsSuit() {
        loginAs("13800000003")
        launch(MainActivity::class.java)
        push(1, 1, "雅白抛光砖限时优惠", "爆款瓷砖 7 折")
        push(2, 2, "北欧简约套装上新", "整屋搭配一键购")
        assertEquals(setOf("雅白抛光砖限时优惠", "北欧简约套装上新"), notifications().map { it.title() }.toSet())
        // The last intent saved in the notification's PendingIntent is launched by hand, as a tap
        // would launch it.
        val tap = shadowOf(notifications().first { it.title() == "北欧简约套装上新" }.contentIntent).savedIntents.last()
        val list = launch(GetuiMsgActivity::class.java, tap).get()
        assertTrue(list.texts().containsAll(listOf("雅白抛光砖限时优惠", "北欧简约套装上新")))
        click(list.row("北欧简约套装上新").findViewById(R.id.layout_msg_body))
        val detail = follow(MessageDetailActivity::class.java).get()
        assertTrue("北欧简约套装上新" in detail.texts())
        // the server's copy replaces the message but keeps the time it was received here
        val date = detail.findViewById<TextView>(R.id.tv_msg_date).text.toString()
        // The date is a real receive time, not the epoch.
        assertFalse(date.startsWith("1970"))
        waitUntil("the server's copy") { shadowOf(detail.findViewById<WebView>(R.id.wv_msg_detail)).lastLoadData.data.contains("<h3>") }
        // After the server's copy has loaded, the shown date is unchanged.
        assertEquals(date, detail.findViewById<TextView>(R.id.tv_msg_date).text.toString())
        // Tapping the suit link in the message detail starts the suit screen.
        click(detail.textView("产看套餐"))
        assertEquals(SuitDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushClientIdIsBoundToTheBuyer() {
        loginAs("13800000003")
        launch(MainActivity::class.java)
        val cid = PushManager.getInstance().getClientid(app)
        assertTrue(cid != null)
        // Binding happens in the background, so the test waits until the local buyer's clientID
        // equals the id the push SDK reports.
        waitUntil("client id bound") { LocalData.getBuyer()?.clientID == cid }
    }

    private fun copy(text: String) {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        idle()
    }

    private fun clipText() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * Example: sharer 3 and product 5 encode "3@5" as M0A1. Three bytes need no padding; longer
     * inputs lose their trailing = signs to trimEnd.
     */
    private fun command(sharer: Long, product: Long) = "【雅白抛光砖】复制这条信息打开\uD83D\uDC49示例商城\uD83D\uDC48￥" +
            Base64.encodeToString("$sharer@$product".toByteArray(), Base64.NO_WRAP).trimEnd('=') + "￥"

    @Test
    fun clipboardListenerOpensTheProductOfAnotherBuyersCommand() {
        Robolectric.buildService(ListenClipboardService::class.java).create()
        loginAs("13800000001") // not verified
        // While the logged-in buyer is not verified, the command stays on the clipboard and
        // nothing opens.
        copy(command(3, 5))
        assertEquals(command(3, 5), clipText())
        val buyer = loginAs("13800000002")
        // The buyer's own command and a command with an unreadable code are both left alone.
        for (text in listOf(command(buyer.id, 5), "【雅白抛光砖】复制这条信息打开\uD83D\uDC49示例商城\uD83D\uDC48￥abcd￥")) {
            copy(text)
            assertEquals(text, clipText())
        }
        assertNull(shadowOf(app).nextStartedActivity)
        copy(command(3, 5))
        // A valid command from another buyer is consumed: the clipboard is cleared and the product
        // screen starts with product 5.
        assertTrue(clipText().isNullOrEmpty())
        waitUntil("the product screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(5L, Extra.getData<Product>(started(ProductActivity::class.java)).productId)
    }

    @Test
    fun bootStartsClipboardListener() {
        // Clearing the started services first means the next started service comes from the
        // broadcasts below.
        shadowOf(app).clearStartedServices()
        // A time-tick broadcast must start nothing, so only the boot broadcast starts the
        // listener.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idle()
        assertNull(shadowOf(app).nextStartedService)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        assertEquals(ListenClipboardService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
