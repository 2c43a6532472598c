/*
 * Drives the cart tab and its checkout button through Robolectric, using the `OrderAppTest`
 * helpers. Each test puts products into the local LitePal cart with `fillCart` or `cartOf`, logs
 * in and selects bottom tab 3. It then reads the cart's list, total and checkout label after each
 * tap. The product rows come from the test server, and removals are checked against the local
 * `Product` table.
 */
package com.selvozo.market.order

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import apiserver.ApiServer
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.home.dialogText
import com.selvozo.market.home.started
import com.selvozo.market.presenter.product.ProductActivity
import name.zeno.android.presenter.Extra
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.crud.DataSupport
import org.robolectric.shadows.ShadowDialog

/** The cart tab (select, check all, open a product, remove, totals, empty state) and its checkout button. */
class CartTest : OrderAppTest() {
    @Test
    fun cartTab_selectsRemovesAndTotals() {
        // The totals below split as 136.00 for row 0 and 98.00 for row 1, so 136 + 98 = 234.
        fillCart(1L to 2, 2L to 1)
        val main = mainTab("13800000001", 3)
        val list = main.findViewById<RecyclerView>(R.id.rcv_cart)
        val price = main.findViewById<TextView>(R.id.tv_cart_price)
        val submit = main.findViewById<TextView>(R.id.btn_submit)
        waitUntil("cart rows") { list.adapter?.itemCount == 2 }
        assertEquals("总价: ￥234.00", price.text.toString())
        // The checkout label counts pieces, not rows: 2 + 1 = 3.
        assertEquals(main.getString(R.string.fmt_checkout).format(3), submit.text.toString())

        // Unchecking row 1 takes off its 98.00 (234 − 98 = 136) and its single piece. It also
        // clears check-all, because not every row is selected any more.
        click(row(list, 1).findViewById<CheckBox>(R.id.cb_cart_goods))
        assertEquals("总价: ￥136.00", price.text.toString())
        assertEquals(main.getString(R.string.fmt_checkout).format(2), submit.text.toString())
        assertFalse(main.findViewById<CheckBox>(R.id.cb_check_all).isChecked)
        click(main.findViewById(R.id.cb_check_all))
        assertEquals("总价: ￥234.00", price.text.toString())

        // a tap on a row opens its product
        val shown = row(list, 0).findViewById<TextView>(R.id.tv_product_name).text.toString()
        click(row(list, 0))
        assertEquals(shown, Extra.getData<Product>(started(ProductActivity::class.java)).name)

        // A long press opens a menu dialog whose first entry removes the row. The removal must
        // show in the list, the total and the local store alike.
        row(list, 0).performLongClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        click(row(dialog.recyclerView, 0))
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("总价: ￥98.00", price.text.toString())
        assertEquals(1, DataSupport.findAll(Product::class.java).size)

        // Removing the last row swaps in the empty layout and disables checkout.
        row(list, 0).performLongClick()
        idle()
        click(row((ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView, 0))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layout_cart_empty).visibility)
        assertFalse(submit.isEnabled)
    }

    @Test
    fun cartRow_showsItsTotalWithCents() {
        // The product's sale price has cents (12.5), so the row total cannot be shown as a whole
        // number.
        ApiServer.addRow(server, "products", """{"id":90,"name":"马赛克小样","photo":"","categoryID":11,"brandID":1,"supplierId":1,"rebate":1,
            "salePrice":12.5,"marketPrice":20,"reserves":50,"sales":0,"praises":0,"isSale":1,"isHot":0,"isOnline":0,"attr":[],"updated_at":"2020-01-01 00:00:00"}""")
        val list = cartOf("13800000001", 90L to 3).findViewById<RecyclerView>(R.id.rcv_cart)
        // The row shows the line total, not the unit price: 12.5 × 3 = 37.50.
        assertEquals("￥37.50", row(list, 0).findViewById<TextView>(R.id.tv_product_sale_price).text.toString())
    }

    @Test
    fun checkout_refusedWhenNoProductIsStillOnSale() {
        fillCart(6L to 1)
        val main = mainTab("13800000001", 3)
        val submit = main.findViewById<TextView>(R.id.btn_submit)
        // The enabled checkout button marks that the cart has finished loading.
        waitUntil("cart") { submit.isEnabled }
        click(submit)
        val refusal = main.getString(R.string.cart_reverse_hint)
        waitUntil("refusal") { ShadowDialog.getLatestDialog() is MaterialDialog && dialogText() == refusal }
        // After the refusal, the cart's local rows are gone.
        assertEquals(0, DataSupport.findAll(Product::class.java).size)
    }
}
