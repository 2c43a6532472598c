/*
 * Shows one tag's docs in a two-column grid, with a horizontal strip of that tag's child tags
 * above it as a filter. Tapping a child tag, pulling to refresh or reaching the end of the list
 * calls into DocsPresenter, which fetches pages into its docs list. The presenter answers through
 * the DocsView callbacks, which stop the refresh spinner and set the loader's state. The view is
 * inflated and wired once and then reused.
 */
package com.selvozo.market.presenter.docs

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvozo.market.R
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.DocTag
import com.selvozo.market.kotlin.runAfterLogin
import com.selvozo.market.presenter.item.DocItem
import com.selvozo.market.presenter.item.DocTagItem

import kale.adapter.Action0
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import kotlinx.android.synthetic.main.fragment_docs.*

import name.zeno.android.core.data
import name.zeno.android.presenter.ZFragment

class DocsFragment : ZFragment(), DocsView {

    private val presenter: DocsPresenter = DocsPresenter(this)

    /**
     * Guards the one-time setup in onViewCreated, so adapters and listeners are not rebuilt when
     * the cached view is handed back again.
     */
    private var initialized: Boolean = false

    private lateinit var wrapper: LoadAdapterWrapper

    private var cachedView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter needs its tag before any request, because getData reads tag.id and the
        // tag's children.
        presenter.tag = data()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.fragment_docs, container, false)
        }

        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!initialized) {
            initialized = true

            refreshDocs?.setColorSchemeResources(R.color.colorPrimary)
            refreshDocs?.setOnRefreshListener {
                presenter.reload()
            }

            rcvDocTags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rcvDocTags.adapter = object : CommonRcvAdapter<DocTag>(presenter.tag.children) {
                override fun createItem(`object`: Any): AdapterItem<*> {
                    // Tapping the selected tag clears it and leaves no filter, while tapping any
                    // other tag makes it the only selected one. With A selected, tapping B leaves
                    // B alone selected, and tapping B again leaves none. Either way page one is
                    // reloaded, and the presenter takes the filter from the first selected child.
                    return DocTagItem({ tag ->
                        if (tag.selected) {
                            tag.selected = false
                        } else {
                            data.forEach {
                                it.selected = it == tag
                            }
                        }
                        notifyDataSetChanged()
                        refreshDocs?.isRefreshing = true
                        presenter.reload()
                    })
                }
            }

            val layoutManager: StaggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

            val adapter: CommonRcvAdapter<Doc> = object : CommonRcvAdapter<Doc>(presenter.docs) {
                override fun createItem(`object`: Any): AdapterItem<*> {
                    // The first callback opens the doc's detail screen, and the second likes the
                    // doc through runAfterLogin.
                    return DocItem({
                        startActivity(DocDetailActivity::class.java, it)
                    }, {
                        runAfterLogin {
                            presenter.like(it)
                        }
                    })
                }
            }

            // wrapper is set only here, so the page-state callbacks below need this setup to have
            // run.
            wrapper = LoadAdapterWrapper.Builder(context)
                    .recycler(rcvDocs)
                    .layoutManager(layoutManager)
                    .adapter(adapter)
                    .onLoadMore(Action0 {
                        presenter.loadMore()
                    })
                    .build()
        }
    }

    override fun loadAll() {
        refreshDocs?.isRefreshing = false
        wrapper.all()
    }

    override fun pullToLoad() {
        refreshDocs?.isRefreshing = false
        wrapper.pullToLoad()
    }

    override fun empty() {
        refreshDocs?.isRefreshing = false
        wrapper.empty()
    }

    /**
     * A failure leaves the loader in the same state as a page with more to load.
     */
    override fun err() {
        refreshDocs?.isRefreshing = false
        wrapper.pullToLoad()
    }

}
