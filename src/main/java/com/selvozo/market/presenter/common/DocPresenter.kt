/*
 * Loads documents by category and caches each one in memory, so repeat requests for a category
 * skip the network fetch. getDoc is the public entry and always asks for category 3.
 */
package com.selvozo.market.presenter.common

import com.selvozo.market.data.models.Doc
import com.selvozo.market.domain.CommonLogic
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

/**
 * 文档
 */
class DocPresenter(view: DocView) : BasePresenter<DocView>(view) {

    /**
     * Keyed by category ID; lives as long as this presenter.
     */
    private val docCache = HashMap<Long, Doc>()

    init {
        view.registerLifecycleListener(this)
    }

    /**
     * 从文档栏目中加载文档
     *
     * @param categoryId 文档栏目ID
     * @param next 文档
     */
    private fun loadDoc(categoryId: Long, next: Action1<Doc>) {

        // On a cache hit, next runs synchronously before loadDoc returns. On a miss, it runs only
        // once the fetch delivers.
        if (docCache[categoryId] != null) {
            next.call(docCache[categoryId])
            return
        }

        CommonLogic.fetchDoc(categoryId).subscribe(sub(Action1<Doc> {
            docCache.put(categoryId, it)
            next.call(it)
        }))
    }

    fun getDoc(next: Action1<Doc>) {

        loadDoc(3L, next)
    }
}
