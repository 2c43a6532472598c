/*
 * Adds renderDesigner to PageDataView so the presenter can also fill the designer header.
 */
package com.selvozo.market.presenter.service

import com.selvozo.market.data.models.Designer

import name.zeno.android.presenter.PageDataView

interface DesignerDetailView : PageDataView {

    fun renderDesigner(designer: Designer)

}
