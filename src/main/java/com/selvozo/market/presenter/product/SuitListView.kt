/*
 * Callbacks a suit list presenter uses to stop refreshing and set the footer.
 */
package com.selvozo.market.presenter.product

import name.zeno.android.presenter.LoadDataView

interface SuitListView : LoadDataView{

    fun stopRefresh()
    fun showEmpty()
    fun showNoMore()
    fun showLoadMore()
}
