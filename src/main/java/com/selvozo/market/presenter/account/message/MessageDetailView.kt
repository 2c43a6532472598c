/*
 * Lets the presenter hand a message to the screen for display.
 */
package com.selvozo.market.presenter.account.message

import com.selvozo.market.data.models.GetuiMsg
import name.zeno.android.presenter.LoadDataView

interface MessageDetailView : LoadDataView {
    fun showDetail(msg: GetuiMsg)
}
