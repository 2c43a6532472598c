/*
 * Contract for displaying the balance log list and its end-of-data flag.
 */
package com.selvozo.market.presenter.balance

import com.selvozo.market.data.models.BalanceLog
import name.zeno.android.presenter.LoadDataView

interface BalanceLogView : LoadDataView {

    fun showLogs(logs: List<BalanceLog>, loadAll: Boolean)
}
