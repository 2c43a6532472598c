/*
 * Lists up to 20 stored addresses, newest updatedat first, and returns the one tapped to the
 * calling activity as an OK result before closing. The list is reloaded from LitePal on every
 * onResume, so edits and additions made in AddressEditActivity show up when that screen returns.
 * When nothing is stored on the first resume, the edit screen opens at once. The address saved
 * there becomes this screen's result, and cancelling closes this screen too.
 */
package com.selvozo.market.presenter.order.address

import android.app.Activity
import android.databinding.ObservableArrayList
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.selvozo.market.R
import com.selvozo.market.data.entity.AddressEntity
import com.selvozo.market.presenter.item.AddressItem

import kale.adapter.CommonRcvAdapter
import kale.adapter.LoadAdapterWrapper
import kale.adapter.item.AdapterItem

import name.zeno.android.listener.Action1
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.widget.SimpleActionbar

import org.litepal.crud.DataSupport

class AddressListFragment : ZFragment() {

    @BindView(R.id.action_bar)
    lateinit var actionBar: SimpleActionbar

    @BindView(R.id.rcv_address)
    lateinit var rcvAddress: RecyclerView

    /**
     * Backing list for the adapter; it is cleared and refilled on each resume.
     */
    private val entities = ObservableArrayList<AddressEntity>()

    private var adapter: CommonRcvAdapter<AddressEntity>? = null

    private var adapterWrapper: LoadAdapterWrapper? = null

    private var unbinder: Unbinder? = null

    /**
     * Limits the automatic jump to the edit screen to one time, so returning to an empty list does
     * not reopen it.
     */
    private var firstLaunch = true

    private fun setupViews(bundle: Bundle?) {
        val onSelect = Action1<AddressEntity> { returnResult(it) }
        val onEdit = Action1<AddressEntity> { startEdit(it) }

        actionBar.setOnClickAction { onClickAdd() }

        adapter = object : CommonRcvAdapter<AddressEntity>(entities) {
            override fun createItem(type: Any): AdapterItem<*> {
                return AddressItem(onSelect, onEdit)
            }
        }

        adapterWrapper = LoadAdapterWrapper.Builder(context)
            .recycler(rcvAddress)
            .layoutManager(LinearLayoutManager(context))
            .adapter(adapter)
            .build()

        // Starts in the empty state until onResume has queried the stored addresses.
        adapterWrapper!!.empty()
    }

    private fun returnResult(entity: AddressEntity) {
        setActivityResult(Activity.RESULT_OK, Extra.setData(entity))

        // Only an entity already stored is written again; one not yet stored is returned without
        // being saved here.
        if (entity.isSaved) {
            entity.save()
        }

        finish()
    }

    private fun startEdit(entity: AddressEntity) {
        // The result is ignored; onResume reloads the list once the edit screen closes.
        startActivityForResult(AddressEditActivity::class.java, entity) { _, _ -> }
    }

    //////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////      views        ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////
    @OnClick(R.id.btn_add)
    internal fun onClickAdd() {
        startActivityForResult(AddressEditActivity::class.java) { _, _ -> }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_address_list, container, false)
        unbinder = ButterKnife.bind(this, view)
        setupViews(savedInstanceState)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder?.unbind()
    }

    override fun onResume() {
        super.onResume()

        // Cleared first so that repeated resumes do not append duplicates.
        entities.clear()
        entities += DataSupport
                .order("updatedat desc")
                .limit(20)
                .find(AddressEntity::class.java)

        if (entities.isEmpty()) {
            adapterWrapper!!.empty()
            if (firstLaunch) {
                startActivityForResult(AddressEditActivity::class.java) { success, data ->
                    if (success) {
                        // The address produced by the edit screen becomes this screen's result.
                        returnResult(Extra.getData(data))
                    } else {
                        finish()
                    }
                }
                // Set right after launching, before the result arrives, so the resume that follows
                // the edit screen does not launch it again.
                firstLaunch = false
            }
        } else {
            adapterWrapper!!.none()
        }
    }

    companion object {

        fun newInstance(): AddressListFragment {
            val args = Bundle()
            val fragment = AddressListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
