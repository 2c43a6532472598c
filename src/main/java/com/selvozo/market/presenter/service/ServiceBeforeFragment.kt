/*
 * Shows a pull-to-refresh, paginated list of designers with a clickable header, and opens pages
 * the presenter asks for. The presenter's `designers` list is the adapter's data source. Refresh
 * and load-more events go to the presenter, which reports back through the `ServiceView`
 * callbacks. Each of those callbacks sets the wrapper's load state and stops the refresh spinner.
 */
package com.selvozo.market.presenter.service

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.models.Designer
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.WebData
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.common.WebActivity
import com.selvozo.market.presenter.item.DesignerItem
import kale.adapter.Action0
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kotlinx.android.synthetic.main.fragment_service_before.*
import name.zeno.android.presenter.ZFragment
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class ServiceBeforeFragment : ZFragment(), ServiceView {
    /**
     * Built with this fragment as its view, so the presenter can call back into it.
     */
    private val presenter = ServiceBeforePresenter(this)
    /**
     * Assigned in onViewCreated; the state callbacks below would throw if the presenter called
     * them before that.
     */
    private lateinit var wrapper: LoadAdapterWrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_before, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // designers
        val adapter = object : CommonRcvAdapter<Designer>(presenter.designers) {
            // Each row opens DesignerDetailActivity with the tapped designer as its extra.
            override fun createItem(data: Any?) = DesignerItem { designer: Designer -> startActivity(DesignerDetailActivity::class.java, designer) }
        }
        refreshDesigner.setColorSchemeResources(R.color.colorPrimary)
        // The spinner is cleared only when the presenter later calls empty, loadAll or pullToLoad.
        refreshDesigner.setOnRefreshListener {
            presenter.reload()
        }
        // Wraps the adapter to add paging: reaching the list end calls loadNextPage on the
        // presenter.
        wrapper = LoadAdapterWrapper.Builder(context)
                .recycler(rcvDesigner)
                .layoutManager(LinearLayoutManager(context))
                .onLoadMore(object : Action0 {
                    override fun run() {
                        presenter.loadNextPage()
                    }
                })
                .adapter(adapter)
                .build()
        // header
        val headerView = LayoutInflater.from(context).inflate(R.layout.header_service_before, rcvDesigner, false)
        wrapper.setHeaderView(headerView)
        // Labels are looked up in the header view returned by the wrapper, not in the inflated
        // `headerView` directly.
        val realView = wrapper.getHeaderView()
        // The labels form A/B pairs; both labels of a pair pass the same keyword, so either tap
        // loads the same doc.
        realView.find<TextView>(R.id.tvLabelA1).onClick { presenter.loadDetail("省时") }
        realView.find<TextView>(R.id.tvLabelB1).onClick { presenter.loadDetail("省时") }
        realView.find<TextView>(R.id.tvLabelA2).onClick { presenter.loadDetail("省钱") }
        realView.find<TextView>(R.id.tvLabelB2).onClick { presenter.loadDetail("省钱") }
        realView.find<TextView>(R.id.tvLabelA3).onClick { presenter.loadDetail("省力") }
        realView.find<TextView>(R.id.tvLabelB3).onClick { presenter.loadDetail("省力") }
        realView.find<TextView>(R.id.tvLabelA4).onClick { presenter.loadDetail("省心") }
        realView.find<TextView>(R.id.tvLabelB4).onClick { presenter.loadDetail("省心") }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun renderDoc(doc: Doc) {
        // Hands the doc's name and details to WebActivity.
        startActivity(WebActivity::class, WebData(doc.name, data = doc.details))
    }

    override fun empty() {
        wrapper.empty()
        refreshDesigner.isRefreshing = false
    }

    override fun loadAll() {
        wrapper.all()
        refreshDesigner.isRefreshing = false
    }

    override fun pullToLoad() {
        wrapper.pullToLoad()
        refreshDesigner.isRefreshing = false
    }

    override fun err() {

    }
}
