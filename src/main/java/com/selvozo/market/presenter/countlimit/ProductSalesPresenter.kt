/*
 * Loads sale groups sorted by date and keeps them; the view picks a group by index, and its
 * products are copied into the observable sales list shown by the view. A like bumps the product's
 * praise count in place.
 */
package com.selvozo.market.presenter.countlimit

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.ProductSale
import com.selvozo.market.data.models.ProductSaleGroup
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.domain.ProductLogic
import com.selvozo.market.kotlin.stringToTime
import name.zeno.android.presenter.BasePresenter

class ProductSalesPresenter(view: ProductSalesView) : BasePresenter<ProductSalesView>(view) {

    /**
     * Null until the first load succeeds; onCreate loads only while it is null.
     */
    var saleGroups: List<ProductSaleGroup>? = null
    val sales = ObservableArrayList<ProductSale>()

    fun selectGroup(index: Int) {
        // No group at index (an empty day list) leaves the list as it is.
        saleGroups?.getOrNull(index)?.let {
            // Compares by identity: if the list already ends with this group's last product, the
            // group counts as shown and is not copied again.
            if (sales.lastOrNull() !== it.products.lastOrNull()) {
                sales.clear()
                sales.addAll(it.products)
            }
        }
    }

    fun praise(productSale: ProductSale) {
        // A product without an id is sent as -1.
        ProductLogic.likeProduct(productSale.product.productId ?: -1L)
                .subscribe(sub({
                    view.showMessage("已赞")
                    val pos = sales.indexOf(productSale)
                    productSale.product.praises += 1
                    // Setting the same element back at its index makes the observable list report
                    // a change, so the row shows the new count.
                    if (pos != -1) sales[pos] = productSale
                }, {
                    view.showMessage(it.message)
                }))
    }

    fun loadData() {
        wrap(service.productSales())
                .map { it.data!! }
                .map { map ->
                    map.entries.map { ProductSaleGroup(it.key, it.value) }
                            .sortedBy { it.label.stringToTime("yyyy-MM-dd") }
                }
                .subscribe(sub({
                    saleGroups = it
                    view.showGroups(it)
                    view.loadAll()
                }, {
                    view.showMessage(it.message)
                    view.loadAll()
                }))
    }

    override fun onCreate() {
        super.onCreate()
        if (saleGroups == null)
            loadData()
    }
}
