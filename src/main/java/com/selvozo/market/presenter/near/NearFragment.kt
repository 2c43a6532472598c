/*
 * Shows company stores near the user both as map markers and as a list, and both are fed from the
 * presenter's observable stores list. The presenter drives the flow through the NearView methods.
 * It calls checkLocationPermission to gate locating and showLocation to display the fix, then
 * fills stores. The list adapter and the change callback registered in onViewCreated both read
 * that list. Tapping a list row or a marker opens an info window for that store.
 */
package com.selvozo.market.presenter.near

import android.Manifest
import android.databinding.ObservableList
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.selvozo.market.R
import com.selvozo.market.data.models.CompanyStore
import com.selvozo.market.presenter.item.CompanyItem
import com.tbruyelle.rxpermissions2.RxPermissions
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_near.*
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZDimen
import name.zeno.ext.baidumap.center
import name.zeno.ext.baidumap.iconOverlay
import name.zeno.ext.baidumap.showInfoWindow
import name.zeno.ext.baidumap.whereI
import org.jetbrains.anko.backgroundResource

class NearFragment : ZFragment(), NearView {

    /**
     * Built together with the fragment, with this fragment as its view, so it already exists
     * before any lifecycle callback runs.
     */
    private val presenter = NearPresenter(this)

    private fun showStoreInfoWindow(store: CompanyStore) {
        val textView = AppCompatTextView(context)
        // The label is the company name (empty when the company is null) directly followed by the
        // store name with no separator, so company "A" and store "B" give "AB".
        textView.text = store.company?.name.orEmpty() + store.name
        textView.gravity = Gravity.CENTER
        textView.backgroundResource = R.drawable.bg_location_info
        // The vertical offset is 36dp converted to pixels and negated.
        map.showInfoWindow(textView, LatLng(store.lat, store.lng), -ZDimen.dp2px(36f))
    }

    // Redraws the store markers whenever the store list changes
    private fun autoLoadCompany() {
        // Clears the whole map and then adds one marker per store, so repeated updates never stack
        // duplicate markers. Each marker carries its store object, so the click listener can read
        // it back. The listener is set again on every redraw.
        val action = {
            map.map.clear()
            presenter.stores.forEach { store ->
                map.iconOverlay(LatLng(store.lat, store.lng))
                    .icon(R.mipmap.ic_location_store)
                    .title(store.company?.name.orEmpty() + store.name)
                    .data(store)
                    .add()
            }
            map.map.setOnMarkerClickListener { marker ->
                val store: CompanyStore = Extra.getData(marker.extraInfo)
                showStoreInfoWindow(store)
                // Returning true marks the marker click as handled.
                true
            }
        }
        // Every kind of change, even a single move, goes through the same full redraw. Each call
        // to autoLoadCompany registers one more callback.
        presenter.stores.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<CompanyStore>>() {
            override fun onChanged(sender: ObservableList<CompanyStore>) = action()
            override fun onItemRangeChanged(sender: ObservableList<CompanyStore>, positionStart: Int, itemCount: Int) = action()
            override fun onItemRangeInserted(sender: ObservableList<CompanyStore>, positionStart: Int, itemCount: Int) = action()
            override fun onItemRangeMoved(sender: ObservableList<CompanyStore>, fromPosition: Int, toPosition: Int, itemCount: Int) = action()
            override fun onItemRangeRemoved(sender: ObservableList<CompanyStore>, positionStart: Int, itemCount: Int) = action()
        })
    }

    override fun showLocation(location: BDLocation) {
        map.whereI(location, R.mipmap.ic_my_location)
        // Zoom 11 gives an area view, while picking a store in the list zooms in to 17.
        map.center(LatLng(location.latitude, location.longitude), 11f)
    }

    override fun checkLocationPermission(next: () -> Unit) {
        // Requests all four permissions in one call, and RxPermissions emits a single result that
        // is true only if every one is granted. activity!! throws if the fragment is not attached.
        RxPermissions(activity!!).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe { isGranted ->
                if (isGranted) {
                    next()
                } else {
                    // On denial the screen shows a message and closes instead of continuing
                    // without a location.
                    showMessageAndFinish("查看附近的家装公司需要定位权限")
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_near, container, false)

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The map view goes with the fragment's view, so it is destroyed here.
        map.onDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rcvCompany.layoutManager = LinearLayoutManager(context)
        // The adapter is built on the same presenter.stores list that the markers are drawn from.
        rcvCompany.adapter = object : CommonRcvAdapter<CompanyStore>(presenter.stores) {
            private val click: (CompanyStore) -> Unit = { data ->
                map.center(LatLng(data.lat, data.lng), 17f)
                showStoreInfoWindow(data)
            }

            // Every row type gets a CompanyItem with the same click handler, which zooms the map
            // to the store and shows its info window.
            override fun createItem(type: Any): AdapterItem<*> = CompanyItem(click)
        }
        map.removeViewAt(1)
        // Runs after the view exists, because the redraw action uses the map view.
        autoLoadCompany()
    }

}
