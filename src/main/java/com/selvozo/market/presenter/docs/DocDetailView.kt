/*
 * Rendering calls the detail presenter makes: full document content, plus like count and state.
 */
package com.selvozo.market.presenter.docs

import com.selvozo.market.data.models.Doc
import name.zeno.android.presenter.LoadDataView

interface DocDetailView : LoadDataView {
    fun updateLikeState(count: Int, liked: Boolean)
    fun showDoc(doc: Doc)
}
