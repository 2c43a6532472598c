package com.selvozo.market.presenter.near

import com.baidu.location.BDLocation
import name.zeno.android.presenter.LoadDataView

/**
 * Contract the presenter drives: permission gating before locating, then showing the device
 * position.
 */
interface NearView : LoadDataView {

    fun checkLocationPermission(next: () -> Unit)
    fun showLocation(location: BDLocation)

}
