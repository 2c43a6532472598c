/*
 * The view that DrawLogPresenter hands the withdrawal log list and the all-loaded flag.
 */
package com.selvozo.market.presenter.balance

import com.selvozo.market.data.models.DrawLog

import name.zeno.android.presenter.LoadDataView

interface DrawLogView: LoadDataView {

    fun showDrawLogs(drawLogList: List<DrawLog?>, allLoaded: Boolean)

}
