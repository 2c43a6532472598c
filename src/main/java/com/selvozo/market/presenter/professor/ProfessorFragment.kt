/*
 * A single page of the professor list. The fragment owns a ProfessorPresenter and binds the
 * presenter's professors list to a RecyclerView, through a CommonRcvAdapter wrapped in a
 * LoadAdapterWrapper. Pull-to-refresh calls presenter.reload, and load-more calls loadNextPage.
 * The presenter answers with empty, loadAll or pullToLoad; each sets the wrapper's footer state
 * and stops the refresh spinner. Those callbacks use wrapper and view!!, so they must only arrive
 * after onViewCreated has built the wrapper.
 */
package com.selvozo.market.presenter.professor

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.Professor
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.item.ProfessorItem
import kale.adapter.Action0
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import name.zeno.android.presenter.ZFragment

/**
 * One tab of the professor list; the tab type becomes presenter.type.
 */
class ProfessorFragment : ZFragment(), ProfessorView {
    /**
     * Created with the fragment itself, so presenter.type can be set in onCreate before any load
     * starts.
     */
    private val presenter: ProfessorPresenter = ProfessorPresenter(this)

    override fun empty() {
        wrapper.empty()
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshProfessor).isRefreshing = false
    }

    override fun loadAll() {
        wrapper.all()
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshProfessor).isRefreshing = false
    }

    override fun pullToLoad() {
        wrapper.pullToLoad()
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshProfessor).isRefreshing = false
    }

    /**
     * Failures are already shown through showMessage in the presenter's error path, which then
     * calls updateView and so reaches one of the callbacks above.
     */
    override fun err() {
    }

    companion object {
        fun newInstance(type: Int): ProfessorFragment = ProfessorFragment().apply {
            arguments = Bundle().apply {
                putInt("intent_data", type)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was not made through newInstance, which is what puts
        // the type there.
        presenter.type = arguments!!.getInt("intent_data")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_professor, container, false)
    }

    /**
     * Set at the end of onViewCreated; the three view callbacks read it.
     */
    private lateinit var wrapper: LoadAdapterWrapper

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is handed the presenter's own list, so the items it shows are the ones
        // loadPage clears and appends.
        val adapter = object : CommonRcvAdapter<Professor>(presenter.professors) {
            override fun createItem(type: Any?): AdapterItem<*> = ProfessorItem(onClick)

            // A click first reports the view by id, which must not be null, and then opens the
            // detail screen with the professor as its data.
            private val onClick: (Professor) -> Unit = {
                presenter.recordView(it.id!!)
                startActivity(ProfessorDetailActivity::class, it)
            }
        }

        view.findViewById<SwipeRefreshLayout>(R.id.refreshProfessor).setColorSchemeResources(R.color.colorPrimary)
        view.findViewById<SwipeRefreshLayout>(R.id.refreshProfessor).setOnRefreshListener { presenter.reload() }

        wrapper = LoadAdapterWrapper.Builder(context)
                .layoutManager(LinearLayoutManager(context))
                .recycler(view.findViewById<RecyclerView>(R.id.rcvProfessor))
                .adapter(adapter)
                .onLoadMore(Action0 { presenter.loadNextPage() })
                .build()
    }
}
