/*
 * Contract a customer list screen implements, on top of LoadDataView, to receive loaded customers.
 */
package com.selvozo.market.presenter.account.customers

import com.selvozo.market.data.models.OrderCustomer
import name.zeno.android.presenter.LoadDataView

interface CustomersView : LoadDataView {

    fun showCustomers(customerList: List<OrderCustomer>)
}
