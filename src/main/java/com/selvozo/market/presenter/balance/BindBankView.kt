/*
 * Callbacks the presenter uses to fill the form and report a finished binding.
 */
package com.selvozo.market.presenter.balance

import com.selvozo.market.data.models.Bank
import name.zeno.android.presenter.LoadDataView

interface BindBankView : LoadDataView {
    fun showBank(bank: Bank)
    fun showName(name: String)
    fun showBindSuccess(bank: Bank)
}
