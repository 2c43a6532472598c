/*
 * Drives the app from its home screen to check suits. openFirstSuit opens the suit in row 1 of the
 * product list. Its add-to-cart button sends a logged-out user to login and leaves the cart alone.
 * After loginAs, the same button stores the suit's products and shows their count. The style test
 * opens the suit list from row 0, then picks styles from a popup and reads the tab names and each
 * tab's list; the waitUntil checks hold it until loaded data shows.
 */
package com.selvozo.market.product

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.entity.SuitCateEntity
import com.selvozo.market.data.models.Suit
import com.selvozo.market.home.home
import com.selvozo.market.home.row
import com.selvozo.market.home.started
import com.selvozo.market.home.texts
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.product.SuitDetailActivity
import com.selvozo.market.presenter.product.SuitsActivity
import name.zeno.android.presenter.Extra
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.crud.DataSupport

/** Suits by category; a suit of the home feed adds all its products to the cart, after login. */
class SuitTest : AppTest() {

    /**
     * Row 0 of the product list carries the suits entry (see the style test), so the first suit
     * sits in row 1.
     */
    private fun openFirstSuit(): SuitDetailActivity {
        val main = home()
        click(row(main.findViewById(R.id.rcv_product), 1))
        return follow(SuitDetailActivity::class.java).get()
    }

    @Test
    fun addingASuitAsksToLogInFirst() {
        val suit = openFirstSuit()
        click(suit.findViewById(R.id.btn_add_cart))
        started(LoginActivity::class.java)
        // Both the stored cart count and the hidden badge show that the click added nothing.
        assertEquals(0, ProductDao.getTotalCount())
        assertEquals(View.GONE, suit.findViewById<View>(R.id.tv_cart_count).visibility)
    }

    @Test
    fun addingASuitPutsEachOfItsProductsInTheCart() {
        loginAs("13800000001")
        val suit = openFirstSuit()
        click(suit.findViewById(R.id.btn_add_cart))
        // The selected cart rows hold the suit's products with ids 1, 9 and 12, in that order; the
        // badge then reads their count, 3.
        assertEquals(listOf(1L, 9L, 12L), ProductDao.findSelected().map { it.productId })
        assertEquals("3", suit.findViewById<TextView>(R.id.tv_cart_count).text.toString())
    }

    @Test
    fun suitsAreListedByStyle_aStyleWithoutSuitsShowsNone() {
        val main = home()
        // Waits until top-level styles (parentid 0) are stored, so the popup opened below has rows
        // to pick.
        waitUntil("suit styles kept") { DataSupport.where("parentid = ?", "0").find(SuitCateEntity::class.java).isNotEmpty() }
        click(row(main.findViewById(R.id.rcv_product), 0).findViewById(R.id.tvSuits))
        val suits = follow(SuitsActivity::class.java).get()
        val tabs = suits.findViewById<TabLayout>(R.id.tab_suit)
        val pager = suits.findViewById<ViewPager>(R.id.pager_suit)
        // Reaches tab i's list through the fragment the pager adapter returns; the !! on view
        // fails if that fragment has no view yet.
        val list = { i: Int -> (pager.adapter as FragmentPagerAdapter).getItem(i).view!!.findViewById<RecyclerView>(R.id.rcv_suit) }
        val tabNames = { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }
        // Opens the style popup from its label, then clicks row i of the popup window Robolectric
        // saw last.
        val style = { i: Int ->
            click(suits.findViewById(R.id.tv_suit_cate_test))
            click(row(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.rcv_suit_cate), i))
        }
        assertEquals(0, tabs.tabCount) // until a style is chosen
        style(0)
        assertEquals("现代风", suits.findViewById<TextView>(R.id.tv_suit_cate_test).text.toString())
        assertEquals(listOf("北欧简约", "日式原木"), tabNames())
        waitUntil("suits of 北欧简约") { texts(list(0), R.id.tv_title) == listOf("北欧简约客厅套装") }
        waitUntil("suits of 日式原木") { texts(list(1), R.id.tv_title) == listOf("日式原木卫浴套装") }

        style(1)
        assertEquals(listOf("新中式", "古典中式"), tabNames())
        waitUntil("suits of 新中式") { texts(list(0), R.id.tv_title) == listOf("新中式餐厅套装") }
        // A style with no suits still gives its list one row, and that row has no title.
        waitUntil("none of 古典中式") { list(1).adapter!!.itemCount == 1 && texts(list(1), R.id.tv_title).isEmpty() }
        click(row(list(0), 0))
        // The clicked row starts the detail screen with the suit passed as its Extra data.
        assertEquals("新中式餐厅套装", Extra.getData<Suit>(started(SuitDetailActivity::class.java)).name)
    }
}
