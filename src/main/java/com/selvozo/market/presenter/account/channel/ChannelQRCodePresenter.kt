/*
 * Gives the QR screen the locally stored buyer. When that buyer has no ticket, it fetches a fresh
 * buyer from BuyerLogic, and requestQrCode asks for a new ticket. On both paths the result is
 * saved with LocalData.saveBuyer before the view is updated. Loading is shown before each request
 * and hidden in the Action0 passed to sub.
 */
package com.selvozo.market.presenter.account.channel

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.ZString

class ChannelQRCodePresenter(view: ChannelQRCodeView) : BasePresenter<ChannelQRCodeView>(view) {

    /**
     * Set from LocalData in onViewCreated. requestQrCode dereferences it, so it expects
     * onViewCreated to have run first.
     */
    private var buyer: Buyer? = null

    override fun onViewCreated() {
        super.onViewCreated()

        buyer = LocalData.buyer
        view.showBuyerInfo(buyer!!.name!!, buyer!!.photo!!)
        if (ZString.isEmpty(buyer!!.ticket)) {
            view.showLoading()
            BuyerLogic.fetchBuyer().subscribe(sub(
                    Action1<Buyer> {
                        buyer = it
                        LocalData.saveBuyer(it)
                        // orEmpty turns a fetched buyer that still has no ticket into an empty
                        // string, which the view treats as nothing to show.
                        view.showTicket(buyer!!.ticket.orEmpty())
                    },
                    Action1<ZException> { view.showMessage(it.message) },
                    Action0 {
                        view.hideLoading()
                    }
            ))
        } else {
            view.showTicket(buyer!!.ticket!!)
        }
    }

    fun requestQrCode() {
        view.showLoading()
        BuyerLogic.requestQrCode().subscribe(sub(
                Action1<String> {
                    // The ticket is stored on the cached buyer and persisted, so the next
                    // onViewCreated finds it and skips the fetch.
                    buyer!!.ticket = it
                    LocalData.saveBuyer(buyer)
                    view.showTicket(it)
                    view.showMessage("2⃣️维码🈸️请成功")
                },
                Action1<ZException> {
                    view.showMessage(it.message)
                },
                Action0 {
                    view.hideLoading()
                }
        ))
    }

}
