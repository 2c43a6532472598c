/*
 * Loads professors one page at a time for a single category, and decides which list state the view
 * should show. Every load goes through loadPage. On success it keeps the returned PageData, clears
 * the list when the page is the first, appends the page's items, then calls updateView. The first
 * load runs in onViewCreated, and reload and loadNextPage use the same path.
 */
package com.selvozo.market.presenter.professor

import android.databinding.ObservableArrayList
import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.Professor
import com.selvozo.market.data.models.Res
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import com.selvozo.market.domain.CommonLogic
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class ProfessorPresenter(view: ProfessorView) : BasePresenter<ProfessorView>(view) {
    // Tab index of the professor category, sent with every page request
    var type: Int = 0
    /**
     * Holds the most recent successful page; loadNextPage derives the next page number from it.
     */
    private var pageData: PageData<Professor> = PageData()
    val professors: ObservableArrayList<Professor> = ObservableArrayList()

    /**
     * The argument is the page number; type is the category.
     */
    private fun loadPage(page: Int) {
        CommonLogic
                .fetchProfessors(type, page)
                .subscribe(sub(Action1 {
                    // Only updated on success, so after a failed request loadNextPage asks again
                    // for the same page.
                    pageData = it
                    if (it.isFirstPage()) {
                        // Clearing only on the first page makes reload replace the list while
                        // later pages append to it.
                        professors.clear()
                    }
                    professors.addAll(it.data)
                    updateView()
                }, Action1 {
                    view.showMessage(it.message)
                    updateView()
                }))
    }

    private fun updateView() {
        // Order matters: an empty list shows the empty state even when pageData reports everything
        // loaded.
        when {
            professors.isEmpty() -> view.empty()
            pageData.isLoadAll() -> view.loadAll()
            else -> view.pullToLoad()
        }
    }

    // Tells the server the professor was opened; the response is not used
    fun recordView(id: Long) {
        service
                .hitProfessional(ApiParam.id(id))
                .wrap()
                .subscribe(sub(Action1<Res<String>> { }))
    }

    override fun onViewCreated() {
        super.onViewCreated()
        loadPage(1)
    }

    fun reload() {
        loadPage(1)
    }

    fun loadNextPage() {
        // For example, after page 2 has loaded, currentPage is 2 and this requests page 3.
        loadPage(pageData.currentPage + 1)
    }
}
