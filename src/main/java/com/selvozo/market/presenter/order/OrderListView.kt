/*
 * Contract through which the order presenter hands the current list and the loaded-all flag to the
 * screen.
 */
package com.selvozo.market.presenter.order

import com.selvozo.market.data.models.Order

import name.zeno.android.presenter.LoadDataView

interface OrderListView : LoadDataView {
    fun showOrders(orderList: List<Order>, loadAll: Boolean)
}
