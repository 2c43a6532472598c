package com.selvozo.market.presenter.service

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.QuestionSection
import com.selvozo.market.data.models.WebData
import com.selvozo.market.kotlin.showCallDialog
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.presenter.item.Call400Item
import com.selvozo.market.presenter.item.EmptyItem
import com.selvozo.market.presenter.item.QuestionHeaderItem
import com.selvozo.market.presenter.item.QuestionItem
import kale.adapter.SectionedRcvAdapter
import kale.adapter.SectionedSpanSizeLookup
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_service_after.*
import name.zeno.android.presenter.ZFragment

/**
 * Questions list; every load result, error or empty answer ends the pull-to-refresh spinner.
 */
class ServiceAfterFragment : ZFragment(), ServiceAfterView {

    private val presenter = ServiceAfterPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_after, group, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        refreshQuestion.setColorSchemeResources(R.color.colorPrimary)
        refreshQuestion.setOnRefreshListener { presenter.refresh() }

        // Tapping a doc reports its id to the presenter and, without waiting for that call, opens
        // WebActivity with the doc's name and details.
        val docClick: (Doc) -> Unit = {
            presenter.onClickDoc(it.id)
            startActivity(WebActivity::class, WebData(title = it.name, data = it.details))
        }

        // Backed by the presenter's own section list, so loadAll only has to notify; the presenter
        // reassigns each section's data in place.
        val adapter = object : SectionedRcvAdapter<QuestionSection, Doc>(presenter.questionSections) {
            // view types: section header, call footer, question
            override fun createSectionItem(section: Int, viewType: Int): AdapterItem<*> =
                    when (viewType) {
                        SectionedRcvAdapter.TYPE_HEADER -> QuestionHeaderItem()
                        // Tapping the call footer opens the dialer prompt for the service number.
                        SectionedRcvAdapter.TYPE_FOOTER -> Call400Item { this@ServiceAfterFragment.showCallDialog("400-000-0000") }
                        // Section 0 holds the marked docs; the flag tells the item which section
                        // it draws.
                        SectionedRcvAdapter.TYPE_ITEM -> QuestionItem(section == 0, docClick)
                        else -> EmptyItem("木有东西拉")
                    }
        }

        val gridLayoutManager = GridLayoutManager(context, 2)
        // Two columns; the lookup gives each header or item its span width.
        gridLayoutManager.spanSizeLookup = SectionedSpanSizeLookup(adapter, gridLayoutManager)
        rcvQuestions.layoutManager = gridLayoutManager
        rcvQuestions.adapter = adapter
    }

    override fun pullToLoad() {
        refreshQuestion.isRefreshing = false
    }

    /**
     * Only a full load redraws the list; the other callbacks just stop the spinner.
     */
    override fun loadAll() {
        refreshQuestion.isRefreshing = false
        rcvQuestions.adapter!!.notifyDataSetChanged()
    }

    override fun empty() {
        refreshQuestion.isRefreshing = false
    }

    override fun err() {
        refreshQuestion.isRefreshing = false
    }
}
