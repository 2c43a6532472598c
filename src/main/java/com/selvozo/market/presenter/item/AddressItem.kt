/*
 * Shows one AddressEntity in a list row and reports taps on the whole row and on its edit label to
 * two optional callbacks. handleData casts the item to AddressEntity and stores it in address,
 * which both click handlers read at tap time, so a recycled row reports the address bound last.
 */
package com.selvozo.market.presenter.item

import android.view.View
import android.widget.TextView
import com.selvozo.market.R
import com.selvozo.market.data.entity.AddressEntity
import kale.adapter.item.AdapterItem
import name.zeno.android.listener.Action1
import org.jetbrains.anko.sdk25.coroutines.onClick

class AddressItem(private val itemClickListener: Action1<AddressEntity>?,
                  private val editClickListener: Action1<AddressEntity>?) : AdapterItem<Any> {
    lateinit var rootView: View
    /**
     * Null until the first handleData, so a tap before any bind passes null to the callbacks.
     */
    private var address: AddressEntity? = null

    fun showAddress(address: AddressEntity, position: Int) {
        this.address = address
        rootView.findViewById<TextView>(R.id.tv_name).text = address.name
        rootView.findViewById<TextView>(R.id.tv_mobile).text = address.mobile
        rootView.findViewById<TextView>(R.id.tv_phone).text = address.phone
        // Region and address are joined with no separator, e.g. region "A" and address "B" display
        // as "AB".
        rootView.findViewById<TextView>(R.id.tv_address).text = address.region + address.address
    }

    override fun bindViews(view: View) {
        rootView = view
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_address
    }

    override fun handleData(data: Any, position: Int) {
        showAddress(data as AddressEntity, position)
    }

    override fun setViews() {
        rootView.onClick {
            itemClickListener?.call(address)
        }
        rootView.findViewById<TextView>(R.id.tv_edit).onClick {
            editClickListener?.call(address)
        }
    }
}
