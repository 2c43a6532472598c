/*
 * Holds the withdrawal state: bank, cached buyer and minimum amount. onCreate reads the buyer from
 * LocalData and fetches config to replace the minimum. onViewCreated then pushes the bank and
 * balance to the view, so setBank must be called before the view is created. validate checks the
 * balance first, then the minimum. requestDraw shows loading until BuyerLogic.withdraw finishes.
 */
package com.selvozo.market.presenter.balance

import com.selvozo.market.R
import com.selvozo.market.data.models.Bank
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.domain.LocalData

import name.zeno.android.presenter.BasePresenter
import name.zeno.android.presenter.common.Valid

class DrawPresenter(view: DrawView) : BasePresenter<DrawView>(view) {
    init {
        view.registerLifecycleListener(this)
    }

    private var buyer: Buyer? = null
    /**
     * Default minimum, kept when the config lacks the value or gives zero or less.
     */
    private var lowestCashing: Int = 100

    private var bank: Bank? = null

    fun requestDraw(draw: Double) {
        view.showLoading()
        BuyerLogic.withdraw(draw).subscribe(sub({
            view.showDrawSuccess()
        }, {
            view.showMessage(it.message)
        }, {
            view.hideLoading()
        }))
    }

    fun setBank(bank: Bank) {
        this.bank = bank
    }

    fun validate(draw: Double): Valid {
        val result = Valid()
        result.isValid = true

        // The balance check wins: with a balance of 80, an amount of 90 reports a balance
        // shortfall.
        if (draw > buyer!!.balance) {
            result.isValid = false
            result.info = view.getString(R.string.draw_balance_lack)
        } else if (draw < lowestCashing) {
            result.info = view.getString(R.string.draw_min_count)
            result.isValid = false
        }

        return result
    }

    override fun onCreate() {
        super.onCreate()

        buyer = LocalData.buyer
        CommonLogic.fetchConfig().subscribe(sub({ conf ->
            val lowestCashing = conf.base?.lowestCashing ?: 0
            if (lowestCashing > 0) {
                this@DrawPresenter.lowestCashing = lowestCashing
            }
        }))
    }

    override fun onViewCreated() {
        view.showBank(bank!!)
        view.setBalanceHint(buyer!!.balance)
    }
}
