/*
 * Finds the device location and loads company stores near it into an observable list that the view
 * renders. Starting in onViewCreated, locate has the view check permissions, shows loading and
 * requests a location fix. On success it loads nearby stores and shows the position. On failure it
 * hides loading and shows an error. Each successful store response replaces the whole list.
 */
package com.selvozo.market.presenter.near

import android.databinding.ObservableArrayList
import com.baidu.location.BDLocation
import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.CompanyStore
import com.selvozo.market.data.models.Res
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.third.baidu.LocationHelper

class NearPresenter(view: NearView) : BasePresenter<NearView>(view) {

    val stores = ObservableArrayList<CompanyStore>()

    private fun loadNearbyStores(lat: Double, lng: Double) {
        val param = BodyBuilder().param("lat", lat).param("lng", lng).build()
        service.getCompanies(ApiParam.create(param))
            .wrap()
            .subscribe(sub(Action1<Res<List<CompanyStore>>> {
                // Clearing before addAll keeps only the latest results. The !! throws if the
                // response or its data is null.
                stores.clear()
                stores.addAll(it!!.data!!)
            }, Action1<ZException> { view.showMessage(it.message) }))
    }

    fun locate() = view.checkLocationPermission {
        view.showLoading()
        LocationHelper.getInstance(view.context).requestLocation(sub(Action1<BDLocation> {

            loadNearbyStores(it.latitude, it.longitude)

            // Loading is hidden before the store request returns, so it covers only the location
            // step.
            view.hideLoading()
            view.showLocation(it)
        }, Action1<ZException> {
            view.hideLoading()
            view.showMessage("定位失败${it.message}")
        }))
    }

    override fun onViewCreated() {
        super.onViewCreated()
        locate()
    }

}
