/*
 * View contract for the service form, adding designer rendering to LoadDataView.
 */
package com.selvozo.market.presenter.service

import com.selvozo.market.data.models.Designer
import name.zeno.android.presenter.LoadDataView

interface ServiceFormView: LoadDataView {
    fun renderDesigner(designer: Designer)
}
