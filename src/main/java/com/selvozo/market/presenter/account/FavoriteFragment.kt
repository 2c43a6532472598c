/*
 * Lists the buyer's favourite products and lets a long press cancel one. The recycler adapter is
 * built on the presenter's products list, and the presenter calls back into showEmptyView,
 * showLoadFailed and removeSelectedFavorite after its requests. A long press remembers the item
 * and opens a one-entry action dialog; choosing that entry asks the presenter to cancel the
 * favourite. Pull-to-refresh reloads the list.
 */
package com.selvozo.market.presenter.account

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.presenter.item.ProductItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_favorite.*
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZList

class FavoriteFragment : ZFragment(), FavoriteView {

    private val presenter = FavoritePresenter(this)
    private lateinit var adapterWrapper: LoadAdapterWrapper
    private var actionDialog: MaterialDialog? = null
    /**
     * The item last long-pressed; cancelSelectedFavorite and removeSelectedFavorite both read it,
     * so it is set before the dialog opens.
     */
    private var selectedItem: ProductItem? = null
    private var adapter: CommonRcvAdapter<Product>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        val onLongClick: (ProductItem) -> Unit = {
            selectedItem = it
            showActionDialog()
        }

        // Built on presenter.products, so the presenter's clear and addAll change the displayed
        // data; every row uses the same ProductItem type.
        adapter = object : CommonRcvAdapter<Product>(presenter.products) {
            override fun createItem(type: Any): AdapterItem<*> {
                return ProductItem(onLongClick)
            }
        }
        // The wrapper attaches the layout manager and adapter to the recycler and provides the
        // empty, none and load-failed states used below.
        adapterWrapper = LoadAdapterWrapper.Builder(context).recycler(rcv_favorites)
                .layoutManager(LinearLayoutManager(context))
                .adapter(adapter)
                .build()

        refresh_favorite
                .setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        refresh_favorite
                .setOnRefreshListener { presenter.loadFavorites() }
    }

    private fun showActionDialog() {
        // The dialog is built once and reused on later long presses.
        if (actionDialog == null) {
            val adapter = MaterialSimpleListAdapter(
                    object: MaterialSimpleListAdapter.Callback {
                        override fun onMaterialListItemSelected(dialog: MaterialDialog, index: Int, item: MaterialSimpleListItem) {
                            // Only one entry is added, so any selection means cancel.
                            dialog.dismiss()
                            cancelSelectedFavorite()
                        }
                    }
            )
            adapter.add(MaterialSimpleListItem.Builder(context).content(R.string.favorite_cancel).build())
            actionDialog = MaterialDialog.Builder(context!!).adapter(adapter, null).build()
        }
        actionDialog!!.show()
    }

    private fun cancelSelectedFavorite() {
        presenter.cancelFavorite(selectedItem!!.product)
    }

    override fun showEmptyView() {
        // Stops the refresh spinner; the presenter calls this after both successful and failed
        // loads.
        refresh_favorite.setRefreshing(false)

        // Shows the empty state when no products remain; otherwise the wrapper is switched to its
        // none state.
        if (ZList.isEmpty(presenter.products)) adapterWrapper.empty()
        else adapterWrapper.none()
    }

    override fun removeSelectedFavorite() {
        val data = adapter!!.data
        // The product is looked up again rather than by row position; if it is no longer present
        // (index -1), nothing is removed or notified.
        val index = data.indexOf(selectedItem!!.product)
        if (index > -1) {
            data.removeAt(index)
            // Notifying only the removed row lets the list animate that single removal.
            adapter!!.notifyItemRemoved(index)
        }
    }

    override fun showLoadFailed() {
        adapterWrapper.loadFailed()
    }
}
