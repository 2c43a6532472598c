/*
 * Fetches the doc tags once the view is created and fills tags, which the fragment's pager reads
 * directly. It then asks the view to refresh, and a failure only shows its message.
 */
package com.selvozo.market.presenter.docs

import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.data.models.DocTag

import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class DocTagsPresenter(view: DocTagsView) : BasePresenter<DocTagsView>(view) {

    val tags: ArrayList<DocTag> = ArrayList()

    override fun onViewCreated() {
        super.onViewCreated()

        service.docTags().wrap()
                .subscribe(sub(Action1 {
                    // The list is cleared first so that a repeated load replaces the tags.
                    tags.clear()
                    tags.addAll(it.data!!)
                    view.notifyDataChanged()
                }, Action1 {
                    view.showMessage(it.message)
                }))
    }

}
