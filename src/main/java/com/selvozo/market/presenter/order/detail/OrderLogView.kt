/*
 * Presenter-facing view contract that adds single-row redraw to loading callbacks.
 */
package com.selvozo.market.presenter.order.detail

import name.zeno.android.presenter.LoadDataView

interface OrderLogView : LoadDataView {

    fun onItemChanged(index: Int)
}
