/*
 * Company store row built on BaseItem. onDataBound fills the name, phone, address and distance
 * fields and shows a marker for cooperating stores. A row click passes the bound store to the
 * constructor's lambda.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.CompanyStore
import com.selvozo.market.kotlin.isNonZero
import com.selvozo.market.kotlin.setVisible
import kotlinx.android.synthetic.main.item_company.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class CompanyItem(val click: (data: CompanyStore) -> Unit) : BaseItem<CompanyStore>() {

    override fun getLayoutResId() = R.layout.item_company

    override fun onDataBound() = rootView.run {
        // The company name goes in front of the store name, for example "A" + "B" gives "AB". With
        // no company, only the store name is shown.
        tvCompanyName.text = data.company?.name.orEmpty() + data.name
        tvCompanyTel.text = data.tel
        tvCompanyAddress.text = data.address
        tvCompanyDistance.text = data.getDistanceString()
        // The marker is shown when isCooperated is nonzero.
        tvCompanyTop.setVisible(data.isCooperated.isNonZero())
    }

    override fun setViews() {
        rootView.onClick { click(data) }
    }
}
