/*
 * Adds to PageDataView one callback that receives the date-sorted sale groups.
 */
package com.selvozo.market.presenter.countlimit

import com.selvozo.market.data.models.ProductSaleGroup
import name.zeno.android.presenter.PageDataView

interface ProductSalesView : PageDataView {
    fun showGroups(groups: List<ProductSaleGroup>)
}
