/*
 * Callbacks CityPresenter uses to refresh the region list or report a final choice.
 */
package com.selvozo.market.presenter.common

import com.selvozo.market.data.models.Region
import name.zeno.android.presenter.LoadDataView

interface CityView : LoadDataView {
    fun onRegionChosen(result: String)
    fun showRegions(regions: List<Region>?)
}
