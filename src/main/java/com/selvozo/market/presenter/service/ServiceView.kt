/*
 * View contract for a paged screen that also renders a Doc.
 */
package com.selvozo.market.presenter.service

import com.selvozo.market.data.models.Doc
import name.zeno.android.presenter.PageDataView

interface ServiceView: PageDataView {
    fun renderDoc(doc: Doc)
}
