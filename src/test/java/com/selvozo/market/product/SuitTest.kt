package com.selvozo.market.product

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.models.Suit
import com.selvozo.market.data.models.SuitCate
import com.selvozo.market.home.home
import com.selvozo.market.home.row
import com.selvozo.market.home.started
import com.selvozo.market.home.texts
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.product.SuitDetailActivity
import com.selvozo.market.presenter.product.SuitsActivity
import name.zeno.android.presenter.Extra
import android.content.Intent
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Suits by category (PR8); a suit of the home feed adds all its products to the cart, after login (PR9). */
class SuitTest : AppTest() {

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
        assertEquals(0, ProductDao.getTotalCount())
        assertEquals(View.GONE, suit.findViewById<View>(R.id.tv_cart_count).visibility)
    }

    @Test
    fun addingASuitPutsEachOfItsProductsInTheCart() {
        loginAs("13800000001")
        val suit = openFirstSuit()
        click(suit.findViewById(R.id.btn_add_cart))
        assertEquals(listOf(1L, 9L, 12L), ProductDao.findSelected().map { it.productId })
        assertEquals("3", suit.findViewById<TextView>(R.id.tv_cart_count).text.toString())
    }

    @Test
    fun suitsAreListedByStyle_aStyleWithoutSuitsShowsNone() {
        home() // the main screen keeps the suit categories
        val intent = Extra.setData(Intent(app, SuitsActivity::class.java), SuitCate(1))
        val suits = launch(SuitsActivity::class.java, intent).get()
        val tabs = suits.findViewById<TabLayout>(R.id.tab_suit)
        val pager = suits.findViewById<ViewPager>(R.id.pager_suit)
        val list = { i: Int -> (pager.adapter as FragmentPagerAdapter).getItem(i).view!!.findViewById<RecyclerView>(R.id.rcv_suit) }
        val tabNames = { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }
        assertEquals(listOf("北欧简约", "日式原木"), tabNames())
        waitUntil("suits of 北欧简约") { texts(list(0), R.id.tv_title) == listOf("北欧简约客厅套装") }

        click(suits.findViewById(R.id.tv_suit_cate_test))
        val styles = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rcv_suit_cate)
        click(row(styles, 1))
        assertEquals(listOf("新中式", "古典中式"), tabNames())
        waitUntil("suits of 新中式") { texts(list(0), R.id.tv_title) == listOf("新中式餐厅套装") }
        waitUntil("none of 古典中式") { list(1).adapter!!.itemCount == 1 && texts(list(1), R.id.tv_title).isEmpty() }
        click(row(list(0), 0))
        assertEquals("新中式餐厅套装", Extra.getData<Suit>(started(SuitDetailActivity::class.java)).name)
    }
}
