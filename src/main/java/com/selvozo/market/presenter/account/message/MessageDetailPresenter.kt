/*
 * Renders a push message first from the copy handed in, then from the server's version fetched by
 * its msgId. A failed fetch only shows the error text and leaves the first copy on screen.
 */
package com.selvozo.market.presenter.account.message

import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.domain.CommonLogic
import name.zeno.android.presenter.BasePresenter

class MessageDetailPresenter(view: MessageDetailView) : BasePresenter<MessageDetailView>(view) {

    /**
     * Must be assigned before onViewCreated runs, because reading an unset lateinit property
     * throws.
     */
    lateinit var message: GetuiMsg

    private fun loadMessage() {
        CommonLogic
                .fetchMessage(message.msgId)
                .subscribe(sub({
                    // only the device knows when the push arrived; the server's copy has no time
                    it.receivedAt = message.receivedAt
                    message = it
                    view.showDetail(it)
                }, {
                    view.showMessage(it.message)
                }))
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.showDetail(message)
        loadMessage()
    }
}
