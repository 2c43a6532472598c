/*
 * Shows limited sales for up to three dates as radio buttons above a pull-to-refresh list. The
 * presenter's load ends in showGroups, which labels the buttons, checks today's date or else the
 * first, and has the presenter fill its sales list, the same list the adapter reads. Picking
 * another button selects another group, and each load outcome only stops the refresh indicator.
 */
package com.selvozo.market.presenter.countlimit

import android.os.Bundle
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.ProductSale
import com.selvozo.market.data.models.ProductSaleGroup
import com.selvozo.market.kotlin.hide
import com.selvozo.market.kotlin.loadProduct
import com.selvozo.market.kotlin.longToDateString
import com.selvozo.market.kotlin.show
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.kotlin.stringToTime
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.item.ProductSaleItem
import com.selvozo.market.presenter.order.CheckoutActivity
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_count_limit.*
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZDate
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange

class ProductSalesFragment : ZFragment(), ProductSalesView {

    private val presenter = ProductSalesPresenter(this)

    override fun showGroups(groups: List<ProductSaleGroup>) {
        // Labels are parsed with the yyyy-MM-dd pattern and reformatted as month and day, and
        // today is formatted the same way, so the two compare as plain strings.
        val dates = groups.map { it.label.stringToTime("yyyy-MM-dd").longToDateString("M月d日") }
        val today = ZDate.nowLong().longToDateString("M月d日")
        // last of the first three dates that is today, -1 if none
        var todayIndex = -1
        // Only three buttons exist: groups past the third get no button, and buttons past the
        // group count are hidden.
        with(listOf<AppCompatRadioButton>(rbDate1, rbDate2, rbDate3)) {
            forEachIndexed { index, btn ->
                if (index >= dates.size) {
                    btn.hide()
                } else {
                    btn.show()
                    btn.text = dates[index]
                    if (dates[index] == today) todayIndex = index
                }
            }

            // With no match the first button is checked, even when it was hidden because no groups
            // came back.
            if (todayIndex != -1)
                get(todayIndex).isChecked = true
            else get(0).isChecked = true
        }

        // Checking a button may also fire rgDate's listener, so selectGroup can run twice for one
        // index; the presenter skips refilling when the list already ends with that group's last
        // product.
        presenter.selectGroup(if (todayIndex != -1) todayIndex else 0)
    }

    /**
     * empty, err, loadAll and pullToLoad only stop the refresh indicator.
     */
    override fun empty() {
        refresher.isRefreshing = false
    }

    override fun err() {
        refresher.isRefreshing = false
    }

    override fun loadAll() {
        refresher.isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_count_limit, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refresher.setColorSchemeResources(R.color.colorPrimary)
        // A refresh reloads every group, and showGroups then picks the date again.
        refresher.setOnRefreshListener { presenter.loadData() }

        rcvCountLimit.layoutManager = LinearLayoutManager(context)
        rcvCountLimit.adapter = object : CommonRcvAdapter<ProductSale>(presenter.sales) {
            // Rows open the product page by id, pass likes to the presenter, and on buy fetch the
            // full product, set its count to 1 and open checkout with it.
            override fun createItem(`object`: Any?): AdapterItem<ProductSale> =

                    ProductSaleItem(onClick = {
                        SelvozoNav.navToProduct(this@ProductSalesFragment, Product(productId = it.product.productId))
                    }, onLike = { presenter.praise(it) }, onBuy = { productSale ->
                        presenter.loadProduct(productSale.product.productId!!) { product ->
                            product.count = 1
                            startActivity(CheckoutActivity::class.java, product)
                        }
                    })
        }

        // Button order maps to group index, the same order showGroups used to label them.
        rgDate.onCheckedChange { _, checkedId ->
            when (checkedId) {
                rbDate1.id -> presenter.selectGroup(0)
                rbDate2.id -> presenter.selectGroup(1)
                rbDate3.id -> presenter.selectGroup(2)
            }
        }

    }

    override fun pullToLoad() {
        refresher.isRefreshing = false
    }
}
