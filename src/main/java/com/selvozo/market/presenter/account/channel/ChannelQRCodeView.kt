/*
 * Callbacks through which the QR presenter shows the ticket and the buyer's name and avatar.
 */
package com.selvozo.market.presenter.account.channel

import name.zeno.android.presenter.LoadDataView

interface ChannelQRCodeView : LoadDataView {

    fun showTicket(ticket: String)
    fun showBuyerInfo(name: String, avatar: String)

}
