/*
 * Loads a tag's docs page by page into docs, filtered by the tag's id and its selected child tag,
 * and handles likes on single docs. getData is the one fetch path: reload asks for page one,
 * loadMore asks for the page after the last one received, and every reply or failure ends in
 * showPageState.
 */
package com.selvozo.market.presenter.docs

import android.databinding.ObservableArrayList

import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.DocTag
import com.selvozo.market.data.models.Image
import com.selvozo.market.data.models.Like
import com.selvozo.market.data.models.PageData
import com.selvozo.market.kotlin.showPageState

import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class DocsPresenter(view: DocsView) : BasePresenter<DocsView>(view) {

    val docs: ObservableArrayList<Doc> = ObservableArrayList()

    lateinit var tag: DocTag

    private var pageData: PageData<Doc> = PageData()

    /**
     * Asks for 20 docs per page. attribute_id is the id of the first selected child tag, or null
     * when none is selected or the tag has no children.
     */
    private fun getData(page: Int = 1) {
        val map = BodyBuilder().page(page, 20)
                .param("keyword", null)
                .param("parent_id", tag.id)
                .param("attribute_id", tag.children?.firstOrNull { it.selected }?.id)
                .build()
        service.getArticles(ApiParam.create(map)).wrap()
                .map {
                    it.data!!.apply {
                        this.data.forEach {
                            // Each doc's photo is put first among its thumbnails.
                            it.thumbnails.add(0, Image(it.photo ?: "", it.photoScaling))
                        }
                    }
                }
                .subscribe(sub(Action1 {
                    pageData = it
                    // Page one replaces the list, and later pages append to it.
                    if (pageData.isFirstPage()) {
                        docs.clear()
                    }
                    docs.addAll(it.data)
                    showPageState(pageData, docs, view)
                }, Action1 {
                    view.showMessage(it.message)
                    // On failure pageData stays as it was, so loadMore retries the same page: if
                    // page 3 fails after page 2 loaded, the next call asks for 3 again.
                    showPageState(pageData, docs, view)
                }))
    }

    fun like(doc: Doc) {
        // Setting the doc back at its own index makes the observable list report a change, so that
        // row redraws; a doc that a reload has since replaced is left out.
        val next = {
            val index = docs.indexOf(doc)
            if (index >= 0) docs[index] = doc
        }
        // A like already recorded locally for today skips the request. When the server's error
        // message matches the same text, the like is recorded locally as well, so later taps also
        // skip the request.
        if (Like.isLikedToday(doc.id, 1)) {
            view.showMessage("您今天已点赞了")
            next()
        } else {
            val params = BodyBuilder().id(doc.id).build()
            service.praiseArticle(ApiParam.create(params)).wrap()
                    .subscribe(sub(Action1 {
                        Like.like(doc.id, 1)
                        doc.praises += 1
                        next()
                    }, Action1 {
                        view.showMessage(it.message)
                        if (it.message == "您今天已点赞了") {
                            Like.like(doc.id, 1)
                        }
                        next()
                    }))
        }
    }

    fun reload() {
        getData()
    }

    fun loadMore() {
        getData(pageData.currentPage + 1)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Fetches only when the list is empty, so a recreated view keeps what was already loaded.
        if (docs.isEmpty()) {
            getData()
        }
    }

}
