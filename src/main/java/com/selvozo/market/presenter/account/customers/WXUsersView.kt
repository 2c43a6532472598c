/*
 * Receives the accumulated user list and whether every page has been loaded.
 */
package com.selvozo.market.presenter.account.customers

import com.selvozo.market.data.models.WxCustomer
import name.zeno.android.presenter.LoadDataView

interface WXUsersView : LoadDataView {

    fun showWxCustomers(customerList : List<WxCustomer>, allLoaded : Boolean)
}
