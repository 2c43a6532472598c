/*
 * Checks how the message detail page's WebViewClient handles links: it opens a message from the
 * inbox and calls shouldOverrideUrlLoading directly. A product link is taken over by the app, and
 * any other link is left to the page.
 */
package com.selvozo.market.product

import android.util.Base64
import android.webkit.WebView
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.data.models.Product
import com.selvozo.market.home.home
import com.selvozo.market.home.row
import com.selvozo.market.home.started
import com.selvozo.market.presenter.account.message.GetuiMsgActivity
import com.selvozo.market.presenter.account.message.MessageDetailActivity
import com.selvozo.market.presenter.product.ProductActivity
import name.zeno.android.presenter.Extra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** Links inside the app's web pages (a message's body here) open their product. */
class LinkTest : AppTest() {

    @Test
    fun productLinkOpensTheProduct_otherLinksLoadInThePage() {
        val buyer = loginAs("13800000004")
        GetuiMsg(buyerId = buyer.id, msgId = 1, type = 1, pid = 1, name = "雅白抛光砖限时优惠").save()
        val main = home()
        click(main.findViewById(R.id.iv_message))
        val inbox = follow(GetuiMsgActivity::class.java).get()
        click(row(inbox.findViewById(R.id.rcv_message), 0).findViewById(R.id.layout_msg_body))
        val detail = follow(MessageDetailActivity::class.java).get()
        val web = detail.findViewById<WebView>(R.id.wv_msg_detail)
        val client = shadowOf(web).webViewClient

        // The p parameter carries Base64 JSON that names type product and id 3. It is URL-encoded
        // because Base64 output may contain +, / or =.
        val p = Base64.encodeToString("{\"type\":\"product\",\"id\":3}".toByteArray(), Base64.NO_WRAP)
        // true means the client handled the link itself, starting ProductActivity with a Product
        // whose id is 3.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://wechat.shop.example/shop/?p=" + URLEncoder.encode(p)))
        assertEquals(3L, Extra.getData<Product>(started(ProductActivity::class.java)).productId)

        // false leaves the load to the WebView, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://wechat.shop.example/shop/article?a=1"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
