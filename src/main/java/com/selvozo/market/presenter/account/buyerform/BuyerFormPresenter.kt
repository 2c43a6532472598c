/*
 * Edits the buyer profile held in LocalData. onViewCreated loads and shows it, and the update
 * methods and selectCity change that same object in place. validate checks the required fields,
 * and submit copies them into a BuyerBody and sends it. Every method touching buyer throws if
 * called before onViewCreated, since buyer is lateinit. On success the edited buyer is saved
 * locally. The view then finishes or shows success, depending on companyOptional.
 */
package com.selvozo.market.presenter.account.buyerform

import com.selvozo.market.data.form.BuyerBody
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.City
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.CommonLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.presenter.BasePresenter

class BuyerFormPresenter(view: BuyerFormView) : BasePresenter<BuyerFormView>(view) {
    private val buyerBody: BuyerBody = BuyerBody()

    private var cities: List<City>? = null
    /**
     * When true, company and position are not required and a successful submit finishes the view.
     */
    private var companyOptional: Boolean = false
    private lateinit var buyer: Buyer

    fun isCompanyOptional() = companyOptional

    fun setCompanyOptional(companyOptional: Boolean) {
        this.companyOptional = companyOptional
    }

    fun updateName(name: String) {
        buyer.name = name
    }

    fun updateSex(sex: Int) {
        buyer.sex = sex
    }

    fun updatePosition(position: String) {
        buyer.position = position
    }

    fun updateAddress(address: String) {
        buyer.address = address
    }

    fun updateCompany(company: String) {
        buyer.company = company
    }

    fun selectCity(index: Int) {
        // Index refers to the list loadCities delivered; before a successful fetch, cities is null
        // and !! throws.
        buyer.cityId = cities!![index].cityId!!
    }

    override fun onViewCreated() {
        buyer = LocalData.instance.getBuyer()!!
        view.showBuyer(buyer)
    }

    fun submit() {
        // The same BuyerBody is reused and overwritten on each submit.
        buyerBody.id = buyer.id
        buyerBody.name = buyer.name
        buyerBody.sex = buyer.sex
        buyerBody.cityID = buyer.cityId
        buyerBody.address = buyer.address
        buyerBody.company = buyer.company
        buyerBody.position = buyer.position

        view.showLoading()
        BuyerLogic.instance.updateBuyer(buyerBody)
                .subscribe(sub({
                    // Edits were already applied to buyer, so after a failed request they remain
                    // in memory but are not persisted.
                    LocalData.instance.saveBuyer(buyer)
                    if (companyOptional) {
                        view.finish()
                    } else {
                        view.showSuccess()
                    }
                }, { error ->
                    view.showMessage(error.message)
                }, {
                    view.hideLoading()
                }))
    }

    fun loadCities(next: (List<City>) -> Unit) {
        if (cities != null) {
            next(cities!!)
            return
        }

        CommonLogic.instance.fetchCities()
                .subscribe(sub({ list ->
                    this.cities = list
                    next(this.cities!!)
                }, { error ->
                    view.showMessage(error.message)
                }, {
                    view.hideLoading()
                }))
    }

    /**
     * Checks run in order and only the first failure is shown; for example, a blank name with sex
     * 0 reports only the name. sex 0 and cityId -1 count as unset.
     */
    fun validate(): Boolean {
        val message: String?
        when {
            buyer.name.isNullOrBlank() -> message = "请填写姓名"
            buyer.sex == 0 -> message = "请选择性别"
            buyer.address.isNullOrBlank() -> message = "请填写地址"
            buyer.cityId == -1L -> message = "请选择城市"
            !companyOptional && buyer.company.isNullOrBlank() -> message = "请填写所在公司"
            !companyOptional && buyer.position.isNullOrBlank() -> message = "请选择职位"
            else -> message = null
        }

        if (message != null) {
            // 验证未通过
            view.showMessage(message)
            return false
        }

        return true
    }
}
