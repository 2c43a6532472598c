/*
 * Shows one Region as a labelled cell and passes it to click when the cell is tapped; the next
 * indicator is enabled for any non-null sub and disabled only when sub is null.
 */
package com.selvozo.market.presenter.item

import com.selvozo.market.R
import com.selvozo.market.data.models.Region
import kotlinx.android.synthetic.main.item_region.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class RegionItem(val click: (Region) -> Unit) : BaseItem<Region>() {

    override fun onDataBound() = with(rootView) {
        cell_region.setTextLabel(data.name)
        cell_region.setNextEnable(data.sub != null)
    }

    override fun getLayoutResId(): Int = R.layout.item_region

    override fun setViews() = with(rootView) {
        cell_region.setTextSizeLabel(14f)
        cell_region.onClick { click(data) }
    }
}
