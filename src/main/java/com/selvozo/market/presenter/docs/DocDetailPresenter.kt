/*
 * Drives the document detail screen: on view creation it renders the document, sets the like state
 * and records a view hit, and it sends like and share requests to the service.
 */
package com.selvozo.market.presenter.docs

import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.Like
import com.selvozo.market.data.models.Res
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import name.zeno.android.presenter.BasePresenter

class DocDetailPresenter(view: DocDetailView) : BasePresenter<DocDetailView>(view) {

    lateinit var doc: Doc

    fun likeDoc() {
        // A same-day like found locally stops here with a message and sends no request.
        if (Like.isLikedToday(doc.id, 1)) {
            view.showMessage("您今天已点赞了")
            return
        }
        wrap(service.praiseArticle(ApiParam.create(BodyBuilder().id(doc.id).build())))
                .subscribe(sub<Res<String>>({
                    // Success records the like locally and bumps the in-memory count, e.g. 7
                    // becomes 8, before refreshing the view.
                    Like.like(doc.id, 1)
                    doc.praises = doc.praises + 1
                    view.updateLikeState(doc.praises, Like.isLikedToday(doc.id, 1))
                }, {
                    view.showMessage(it.message)
                    // When the server returns the same already-liked message, the like is recorded
                    // locally so the next tap stops at the local check.
                    if (it.message == "您今天已点赞了") {
                        Like.like(doc.id, 1)
                    }
                    view.updateLikeState(doc.praises, Like.isLikedToday(doc.id, 1))
                }))
    }

    fun shareDoc() {
        wrap(service.updateArticleShare(ApiParam.id(doc.id)))
                .subscribe(sub<Res<String>> {

                })
    }

    private fun recordView() {
        wrap(service.hitArticle(ApiParam.id(doc.id)))
                .subscribe(sub<Res<Int>> {

                })
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.showDoc(doc)
        view.updateLikeState(doc.praises, Like.isLikedToday(doc.id, 1))
        recordView()
    }
}
