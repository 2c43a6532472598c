/*
 * Loads the buyer's review state and maps it onto VerifyView. On start it shows the locally cached
 * buyer, then fetches a fresh copy, saves it locally and turns its isVerify code into status text,
 * button visibility or closing the screen. Rejection additionally fetches the review details.
 */
package com.selvozo.market.presenter.account

import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.BuyerVerify
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class VerifyPresenter(view: VerifyView) : BasePresenter<VerifyView>(view) {

    private var buyer: Buyer? = null

    /**
     * Called only for a rejected review; failures are shown as messages and leave the status text
     * in place.
     */
    private fun subscribeVerifyInfo() {
        BuyerLogic.fetchVerify()
                .subscribe(sub(
                        Action1<BuyerVerify> {
                            view.showVerifyInfo(it)
                        },
                        Action1<ZException> {
                            view.showMessage(it.message)
                        })
                )
    }

    fun loadBuyer() {
        view.showLoading()
        BuyerLogic.fetchBuyer()
                .subscribe(sub(
                        Action1<Buyer> {
                            buyer = it
                            LocalData.saveBuyer(it)
                            // A code of 0 is treated as 1. For example, isVerify 0 becomes 1,
                            // showing the under-review text and the refresh button, while 3 closes
                            // the screen.
                            val verify = if (buyer!!.isVerify != 0) buyer!!.isVerify else 1
                            when (verify) {
                                1 -> view.showVerifyStatus("资料审核中")
                                2 -> {
                                    view.showVerifyStatus("审核未通过")
                                    subscribeVerifyInfo()
                                }
                                3 -> view.finish()
                            }

                            // Refresh shows only while the review is pending; for codes outside 1
                            // to 3 no status text is set and refresh hides.
                            view.setRefreshVisible(verify == 1)
                        },
                        Action1<ZException> {
                            view.showMessage(it.message)
                        },
                        Action0 { view.hideLoading() })
                )
    }

    override fun onViewCreated() {
        // Without a cached buyer the screen closes at once; otherwise the cached data shows
        // immediately while the fresh fetch runs.
        buyer = LocalData.getBuyer()
        if (buyer == null) view.finish()
        else {
            view.showBuyer(buyer!!)
            loadBuyer()
        }
    }
}
