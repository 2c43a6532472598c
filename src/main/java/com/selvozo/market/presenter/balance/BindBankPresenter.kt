/*
 * Holds the bind-card form state and validates and submits it. onCreate loads the buyer from
 * LocalData and defaults the holder name to the buyer's name. onViewCreated then replaces the
 * fields with the buyer's existing bank, if there is one, and shows it. The view's setters keep
 * the fields current. submit sends a Bank built from them to BuyerLogic.bindBank.
 */
package com.selvozo.market.presenter.balance

import com.selvozo.market.R
import com.selvozo.market.data.models.Bank
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.presenter.common.Valid
import name.zeno.android.util.ZString
import java.util.regex.Pattern

class BindBankPresenter(view: BindBankView) : BasePresenter<BindBankView>(view) {

    private var buyer: Buyer? = null
    /**
     * Null unless the buyer already has a bank; it becomes the id of the submitted Bank.
     */
    private var bankId: Long? = null
    private var holderName: String? = null
    private var cardNo: String? = null
    private var deposit: String? = null

    override fun onCreate() {
        buyer = LocalData.getBuyer()
        assert(buyer != null)
        holderName = buyer!!.name
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val bank = buyer!!.bank
        if (bank != null) {
            bankId = bank.id
            holderName = bank.name
            cardNo = bank.cardNo
            deposit = bank.deposit
            view.showBank(bank)
        } else {
            view.showName(holderName!!)
        }
    }

    fun setHolderName(name: String) {
        this.holderName = name
    }

    fun setCardNo(cardNo: String) {
        this.cardNo = cardNo
    }

    fun setDeposit(deposit: String) {
        this.deposit = deposit
    }

    /**
     * Checks run in order and the first failure returns with its message. For example,
     * "6222020000000000" (16 digits) passes, while 15 digits or any non-digit fails.
     */
    fun validate(): Valid {
        val valid = Valid()
        valid.isValid = true
        if (ZString.isEmpty(holderName)) {
            valid.info = view.getString(R.string.bank_card_user)
            valid.isValid = false
            return valid
        }
        // 卡号为 16~24 位数字
        if (cardNo == null || !Pattern.compile("^\\d{16,24}$").matcher(cardNo!!).matches()) {
            valid.info = view.getString(R.string.bank_card_numer)
            valid.isValid = false
            return valid
        }
        if (ZString.isEmpty(deposit)) {
            valid.info = view.getString(R.string.bank_card_deposit)
            valid.isValid = false
            return valid
        }
        return valid
    }

    fun submit() {
        view.showLoading()
        // buyer!! relies on onCreate having run first.
        val bank = Bank(bankId, buyer!!.id, deposit, cardNo, holderName)
        BuyerLogic.bindBank(bank).subscribe(sub(
                Action1<Bank> { bankRes ->
                    view.showBindSuccess(bankRes)
                    // The stored bank is updated only after a successful response, once the dialog
                    // is shown.
                    BuyerLogic.updateLocalBank(bankRes)
                },
                Action1<ZException> { e -> view.showMessage(e.message) },
                Action0 { view.hideLoading() }))
    }
}
