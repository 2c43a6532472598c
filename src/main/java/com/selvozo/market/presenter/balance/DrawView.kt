/*
 * Callbacks DrawPresenter makes on the withdrawal screen: bank details, balance hint, success.
 */
package com.selvozo.market.presenter.balance

import com.selvozo.market.data.models.Bank

import name.zeno.android.presenter.LoadDataView

interface DrawView: LoadDataView {

    fun showDrawSuccess()

    fun setBalanceHint(balance: Double)

    fun showBank(bank: Bank)

}
