/*
 * The category view; notifyDataChanged signals that the categories list was refilled.
 */
package com.selvozo.market.presenter.cateproducts

import name.zeno.android.presenter.LoadDataView

interface CatesView : LoadDataView {
    fun notifyDataChanged()
}
