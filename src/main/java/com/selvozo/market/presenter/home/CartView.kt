/*
 * Callbacks CartPresenter uses to push list refreshes, totals, checkout count, empty state and the
 * check-all box.
 */
package com.selvozo.market.presenter.home

import name.zeno.android.presenter.LoadDataView

interface CartView : LoadDataView {

    /** 更新列表 */
    fun notifyItemsChanged()

    /** 显示购物车空状态 */
    fun showEmptyState(empty: Boolean)

    /** 显示商品总价和商品积分 */
    fun showTotals(price: Double, rebate: Double)

    /** 显示结算的数量 */
    fun showCheckoutCount(count: Int)

    fun setCheckAll(checked: Boolean)

}
