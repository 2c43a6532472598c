/*
 * Contract the account presenter drives to show balance and order count.
 */
package com.selvozo.market.presenter.home

import name.zeno.android.presenter.LoadDataView

interface AccountView : LoadDataView {

    /** 展示余额 */
    fun showBalance(balance: Double)

    fun showOrderCount(count: Int)
}
