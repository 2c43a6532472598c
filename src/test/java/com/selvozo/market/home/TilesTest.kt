/*
 * Covers the two home tiles. One leads to hot products, tabbed by category. The other leads to the
 * flash sale, with its day buttons, likes, buy-now to checkout and the empty case. Likes and
 * buy-now are asynchronous, so each step waits for a dialog or a started intent before asserting.
 * The empty case clears the server's flashSales rows before home loads.
 */
package com.selvozo.market.home

import android.support.design.widget.TabLayout
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.presenter.cateproducts.CateProductsActivity
import com.selvozo.market.presenter.countlimit.ProductSalesActivity
import com.selvozo.market.presenter.order.CheckoutActivity
import com.selvozo.market.presenter.product.ProductActivity
import name.zeno.android.presenter.Extra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home tiles 圈好货 (hot products by category) and 圈抢购 (flash sale: by day, like, buy now). */
class TilesTest : AppTest() {

    @Test
    fun hotProductsAreTabbedByCategory_aProductOpens() {
        val main = home()
        click(main.findViewById(R.id.ivR1))
        val hot = follow(CateProductsActivity::class.java).get()
        val tabs = hot.findViewById<TabLayout>(R.id.tab)
        // Tabs are added when the category list arrives, so the test waits for all three.
        waitUntil("categories") { tabs.tabCount == 3 }
        assertEquals(listOf("瓷砖", "卫浴", "灯具"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        val rv = hot.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("hot tiles") { texts(rv, R.id.tvProductName).size == 2 }
        click(row(rv, 0))
        // The first hot product's intent carries the Product with id 1.
        assertEquals(1L, Extra.getData<Product>(started(ProductActivity::class.java)).productId)
    }

    @Test
    fun flashSaleListsEachDay_likesCount_andBuyNowGoesToCheckout() {
        val main = home()
        click(main.findViewById(R.id.ivL1))
        val sale = follow(ProductSalesActivity::class.java).get()
        val rv = sale.findViewById<RecyclerView>(R.id.rcvCountLimit)
        waitUntil("today's sale") { texts(rv, R.id.tvProductName).size == 2 }
        assertEquals(listOf("立即抢购", "立即抢购"), texts(rv, R.id.btnSubmit))
        // A visible second day button shows the sale has more than one day.
        assertEquals(View.VISIBLE, sale.findViewById<View>(R.id.rbDate2).visibility)

        // like: count +1
        val like = row(rv, 0).findViewById<TextView>(R.id.tvLike)
        // The like count is shown as a plain integer. It is parsed so the increment can be
        // checked, for example 5 becomes 6.
        val likes = like.text.toString().toInt()
        click(like)
        waitUntil("like") { dialogText() == "已赞" }
        // The row is looked up again rather than reusing the old view, because the list may have
        // rebound it after the like.
        assertEquals((likes + 1).toString(), row(rv, 0).findViewById<TextView>(R.id.tvLike).text.toString())

        // buy now: the product, one piece, straight to checkout
        click(row(rv, 1).findViewById(R.id.btnSubmit))
        // peekNextStartedActivity does not consume the intent, so started can still read it on the
        // next line.
        waitUntil("checkout") { org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null }
        val product = Extra.getData<Product>(started(CheckoutActivity::class.java))
        // Buy-now sends exactly one piece.
        assertEquals(1, product.count)
        // The displayed name of row 1 must contain the product name passed to checkout.
        assertTrue(texts(rv, R.id.tvProductName)[1].contains(product.name!!))

        // tomorrow's sale has not started: no buying, no price
        click(sale.findViewById<AppCompatRadioButton>(R.id.rbDate2))
        // Switching to the second day reloads the list. Every button then reads "未开始".
        waitUntil("tomorrow") { texts(rv, R.id.btnSubmit) == listOf("未开始", "未开始") }
        assertFalse(row(rv, 0).findViewById<View>(R.id.btnSubmit).isEnabled)
        // A sale that has not started hides its price behind "?".
        assertTrue(row(rv, 0).findViewById<TextView>(R.id.tvDiscountPrice).text.contains("?"))
    }

    @Test
    fun flashSaleWithNoDaysShowsNoDayAndNoProduct() {
        // The rows are removed from the server before home is opened, so the sale screen receives
        // no days.
        ApiServer.clearRows(server, "flashSales")
        val main = home()
        click(main.findViewById(R.id.ivL1))
        val sale = follow(ProductSalesActivity::class.java).get()
        waitUntil("no days") { sale.findViewById<View>(R.id.rbDate1).visibility != View.VISIBLE }
        // After the first button hides, settle lets the remaining work run before all three
        // buttons and the list are checked.
        settle()
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.rbDate1, R.id.rbDate2, R.id.rbDate3).map { sale.findViewById<View>(it).visibility })
        assertEquals(0, sale.findViewById<RecyclerView>(R.id.rcvCountLimit).adapter!!.itemCount)
    }
}
