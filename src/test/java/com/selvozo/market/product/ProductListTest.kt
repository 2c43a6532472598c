/*
 * Opens a category's product list from the home screen and checks the order of its rows after each
 * sort tap. Sort results arrive asynchronously, so every check waits until the rows' names or
 * prices reach the expected order.
 */
package com.selvozo.market.product

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.home.forResult
import com.selvozo.market.home.home
import com.selvozo.market.home.names
import com.selvozo.market.home.row
import com.selvozo.market.home.texts
import com.selvozo.market.presenter.product.ProductListActivity
import com.selvozo.market.presenter.product.SearchActivity
import name.zeno.android.widget.SimpleActionbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The product list of a category sorted by price, and by rebate for verified buyers. */
class ProductListTest : AppTest() {

    private fun prices(rv: RecyclerView) = texts(rv, R.id.tv_sale_price).map { it.filter { c -> c.isDigit() || c == '.' }.toDouble() }

    @Test
    fun verifiedBuyerCanSortByRebate() {
        loginAs("13800000002")
        val main = home()
        click(row(main.findViewById(R.id.rcvHomeCate), 2))
        val list = follow(ProductListActivity::class.java).get()
        val rv = list.findViewById<RecyclerView>(R.id.rcv_product)
        waitUntil("products") { names(rv).size == 4 }
        click(list.findViewById(R.id.tv_sort_rebate))
        // After the rebate tap, the lamp with the least rebate comes first and the chandelier
        // comes last.
        waitUntil("least rebate first") { names(rv).first().contains("圆形LED吸顶灯") && names(rv).last().contains("北欧水晶吊灯") }
    }

    @Test
    fun priceSortsCheapestFirst_thenDearestFirst_thenNewestFirstAgain() {
        val main = home()
        click(row(main.findViewById(R.id.rcvHomeCate), 0))
        val list = follow(ProductListActivity::class.java).get()
        val rv = list.findViewById<RecyclerView>(R.id.rcv_product)
        waitUntil("products") { names(rv).size == 4 }
        val price = list.findViewById<View>(R.id.tv_sort_price)
        click(price)
        // Three taps cycle through cheapest first, dearest first and back to the list's first
        // order. For example, 35, 68, 88, 98 turns into 98, 88, 68, 35, then 68, 98, 35, 88.
        waitUntil("cheapest first") { prices(rv) == listOf(35.0, 68.0, 88.0, 98.0) }
        click(price)
        waitUntil("dearest first") { prices(rv) == listOf(98.0, 88.0, 68.0, 35.0) }
        click(price)
        waitUntil("newest first") { prices(rv) == listOf(68.0, 98.0, 35.0, 88.0) }
    }
}
