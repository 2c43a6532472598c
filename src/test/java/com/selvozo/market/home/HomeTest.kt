/*
 * Exercises the home tab: banner slides, tiles, category shortcuts, the city label, the suit feed
 * and the message badge. Most taps are checked through started, which takes the next recorded
 * intent and asserts its target class without launching it. Each call consumes one intent, so the
 * checks must run in the same order as the taps. Data reaches the screens through Extra.getData on
 * those intents.
 */
package com.selvozo.market.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.data.models.Suit
import com.selvozo.market.data.models.WebData
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.account.message.GetuiMsgActivity
import com.selvozo.market.presenter.cateproducts.CateProductsActivity
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.presenter.countlimit.ProductSalesActivity
import com.selvozo.market.presenter.product.ProductListActivity
import com.selvozo.market.presenter.product.SuitDetailActivity
import name.zeno.android.presenter.Extra
import name.zeno.android.widget.autoscrollviewpager.AutoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home tab: banner, tiles, category shortcuts, city, the suit feed and the message bar. */
class HomeTest : AppTest() {

    @Test
    fun homePageShowsBannerTilesAndCategories_whichOpenTheirScreens() {
        // The test logs in before opening home, so this run uses a logged-in buyer.
        loginAs("13800000002")
        val main = home()
        assertTrue(main.findViewById<TextView>(R.id.tv_city).text.isNotEmpty())
        val banner = main.findViewById<AutoScrollViewPager>(R.id.pagerBanner)
        assertEquals(3, banner.adapter!!.count)
        // the first slide opens its suit, as the feed holds it
        banner.setCurrentItem(0, false)
        click(banner)
        assertEquals("北欧简约客厅套装", Extra.getData<Suit>(started(SuitDetailActivity::class.java)).name)
        // the second slide shows its own HTML page
        banner.setCurrentItem(1, false)
        click(banner)
        // The second slide's intent carries a WebData with a title and inline HTML instead of a
        // URL.
        val web = started(WebActivity::class.java).let { Extra.getData<WebData>(it) }
        assertEquals("新春家装节", web.title)
        assertTrue(web.data!!.contains("满 2000 减 200"))

        // Each tile is only checked for the screen it starts. Each started call consumes that
        // intent before the next tap.
        click(main.findViewById(R.id.ivL1)); started(ProductSalesActivity::class.java)
        click(main.findViewById(R.id.ivR1)); started(CateProductsActivity::class.java)
        click(main.findViewById(R.id.ivLoveLive))
        assertEquals("爱生活", Extra.getData<WebData>(started(WebActivity::class.java)).title)

        // three top categories and "全部"; a category lists the products under it
        val cates = main.findViewById<RecyclerView>(R.id.rcvHomeCate)
        // Four rows: three top categories plus the "全部" entry at index 3.
        assertEquals(4, cates.adapter!!.itemCount)
        click(row(cates, 3))
        // "全部" restarts MainActivity with its index extra set to the category tab. The default of
        // -1 would show up if the extra were missing.
        assertEquals(MainActivity.categoryIndex, started(MainActivity::class.java).getIntExtra("index", -1))
        click(row(cates, 0))
        val list = follow(ProductListActivity::class.java).get()
        val rv = list.findViewById<RecyclerView>(R.id.rcv_product)
        // The first category's list is loaded asynchronously. Four products, all of whose names
        // contain "砖", prove it is filtered to that category.
        waitUntil("products of 瓷砖") { names(rv).size == 4 }
        assertTrue(names(rv).all { it.contains("砖") })
    }

    @Test
    fun suitFeedListsSuits_aTapOpensTheSuit() {
        val main = home()
        val rv = main.findViewById<RecyclerView>(R.id.rcv_product)
        // the header, then the three suits
        assertEquals(4, (0 until rv.adapter!!.itemCount).count { it == 0 || row(rv, it).findViewById<View>(R.id.tv_suit_price) != null })
        // Row 2 is the second suit after the header.
        click(row(rv, 2))
        val suit = Extra.getData<Suit>(started(SuitDetailActivity::class.java))
        assertEquals("日式原木卫浴套装", suit.name)
    }

    @Test
    fun messageBarAsksToLogInFirst_thenOpensMessagesAndShowsUnread() {
        var main = home()
        // While logged out, the message icon leads to login and the unread badge stays hidden.
        click(main.findViewById(R.id.iv_message))
        started(LoginActivity::class.java)
        assertEquals(View.GONE, main.findViewById<View>(R.id.msg_badge).visibility)

        val buyer = loginAs("13800000003")
        // The unread message is saved locally before home is launched again, because the badge is
        // read when the screen starts.
        GetuiMsg(buyerId = buyer.id, msgId = 1, name = "新品上架", isRead = false).save()
        main = home()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.msg_badge).visibility)
        click(main.findViewById(R.id.iv_message))
        started(GetuiMsgActivity::class.java)
    }
}
