/*
 * Shows one designer's profile header above a paged list of that designer's orders.
 * DesignerDetailPresenter holds the designer and the orders list. The fragment's adapter reads
 * that list, and the presenter reports its load state back through the DesignerDetailView
 * callbacks. onCreate must hand the designer to the presenter before anything reads it. The
 * header's submit button opens the service form, passing through login first when no buyer is
 * stored.
 */
package com.selvozo.market.presenter.service

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvozo.market.R
import com.selvozo.market.data.models.Designer
import com.selvozo.market.data.models.Order
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.presenter.account.login.LoginActivity
import com.selvozo.market.presenter.item.OrderServiceItem

import kale.adapter.Action0
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import kotlinx.android.synthetic.main.fragment_designer_detail.*
import kotlinx.android.synthetic.main.header_designer_detail.view.*

import name.zeno.android.core.data
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.ZFragment

import org.jetbrains.anko.sdk25.coroutines.onClick

class DesignerDetailFragment : ZFragment(), DesignerDetailView {

    /**
     * Each load-state callback also stops the pull-to-refresh spinner. err only stops the spinner
     * and leaves the wrapper's state as it was.
     */
    override fun loadAll() {
        wrapper.all()
        refreshDesignerService.isRefreshing = false
    }

    override fun pullToLoad() {
        wrapper.pullToLoad()
        refreshDesignerService.isRefreshing = false
    }

    override fun empty() {
        wrapper.empty()
        refreshDesignerService.isRefreshing = false
    }

    override fun err() {
        refreshDesignerService.isRefreshing = false
    }

    private lateinit var wrapper: LoadAdapterWrapper

    /**
     * The presenter is created together with the fragment, and its orders list is the same list
     * the adapter displays.
     */
    private val presenter: DesignerDetailPresenter = DesignerDetailPresenter(this)
    private lateinit var headerView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the presenter's lateinit designer from the fragment's data. The presenter reads it
        // when loading orders and rendering the header.
        presenter.designer = data<Designer>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            layoutInflater.inflate(R.layout.fragment_designer_detail, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        refreshDesignerService.setColorSchemeResources(R.color.colorPrimary)
        // A pull-to-refresh asks the presenter for page 1 again. The presenter clears the list
        // when that first page arrives.
        refreshDesignerService.setOnRefreshListener {
            presenter.reload()
        }

        val adapter = object : CommonRcvAdapter<Order>(presenter.orders) {

            // Every row is an OrderServiceItem, whatever the object is.
            override fun createItem(`object`: Any): AdapterItem<*> = OrderServiceItem()

        }
        wrapper = LoadAdapterWrapper.Builder(context)
                .recycler(rcvDesignerService)
                .layoutManager(LinearLayoutManager(context))
                .adapter(adapter)
                .onLoadMore(Action0 { presenter.loadNextPage() })
                .build()

        // The header is inflated with the recycler as the layout parent but not attached to it.
        // The wrapper places it.
        headerView = layoutInflater.inflate(R.layout.header_designer_detail, rcvDesignerService, false)

        wrapper.setHeaderView(headerView)
        headerView.btnSubmit.onClick {
            // The form receives the designer currently held by the presenter.
            val navForm = {
                startActivity(ServiceFormActivity::class.java, presenter.designer)
            }
            // Opening the service form requires a logged-in buyer
            if (LocalData.buyer == null) {
                // The form opens only when the login screen returns ok. If login is cancelled or
                // fails, nothing happens.
                startActivityForResult(LoginActivity::class.java, Action2 { ok: Boolean, _: Intent? ->
                    if (ok) navForm()
                })
            } else {
                navForm()
            }
        }
        // Runs after wrapper and headerView are assigned, because the view callbacks use both
        // lateinit fields and would throw if reached earlier.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun renderDesigner(designer: Designer) {
        // If the photo fails to load it falls back to img_holder, and the image is cropped to a
        // circle.
        headerView.ivDesignerPhoto.loadImage(designer.photo) {
            error(R.drawable.img_holder)
                    .circleCrop()
        }
        headerView.tvDesignerName.text = designer.name
        headerView.tvDesignerCompany.text = designer.company
        headerView.tvDesignerConstellation.text = designer.constellation
        headerView.tvDesignerDesc.text = designer.abstract
        actionbar.setTitleText(designer.name)
    }

}
