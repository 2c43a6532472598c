/*
 * The presenter draws an order and its invoice through this contract; loading and message calls
 * come from LoadDataView.
 */
package com.selvozo.market.presenter.order.detail

import com.selvozo.market.data.models.Invoice
import com.selvozo.market.data.models.Order
import name.zeno.android.presenter.LoadDataView

interface OrderDetailView : LoadDataView {
    fun showOrder(order: Order)

    /**
     * A null invoice is allowed and must be drawn as having none.
     */
    fun showInvoice(invoice: Invoice?)
}
