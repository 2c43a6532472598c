/*
 * Loads order customers from BuyerLogic one page at a time. Each page is sorted by consignee
 * spelling and every entry is tagged with an index letter. Results build up in one observable
 * list, which is handed to the view after every load. refresh restarts at page 1, and that page
 * clears the list when it arrives.
 */
package com.selvozo.market.presenter.account.customers

import android.databinding.ObservableArrayList
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.OrderCustomer
import com.selvozo.market.domain.BuyerLogic
import com.selvozo.market.domain.LocalData
import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.util.Pinyin
import name.zeno.android.util.ZString
import java.util.Collections

class CustomerPresenter(view: CustomersView) : BasePresenter<CustomersView>(view) {

    companion object {
        /**
         * Shared by all instances: every request asks for 20 customers.
         */
        private var pageSize = 20
    }

    var buyer: Buyer? = LocalData.buyer
    private val customers = ObservableArrayList<OrderCustomer>()
    /**
     * The next page to request. It only advances after a successful load, so after a failure the
     * next loadPage asks for the same page again.
     */
    private var page = 1

    fun refresh() {
        this.page = 1
        loadPage()
    }

    fun loadPage() {
        BuyerLogic.fetchOrderCustomers(page, pageSize)
                .map {
                    resolveData(it)
                    it
                }
                .subscribe(sub(
                        Action1<List<OrderCustomer>> {
                            // Page 1 replaces the list and later pages append to it. For example,
                            // after refresh page 1 gives 20 items, then the next loadPage requests
                            // page 2 and the list grows to 40.
                            if (page == 1) {
                                customers.clear()
                            }
                            customers.addAll(it)
                            view.showCustomers(customers)
                            page += 1
                        },
                        Action1<ZException> {
                            view.showMessage(it.message)
                            // On failure the view gets the existing list again, unchanged.
                            view.showCustomers(customers)
                        }
                ))
    }

    fun getCustomers(): List<OrderCustomer> = customers

    /**
     * Runs inside map, before the subscribe callback, so each page is sorted on its own and is not
     * merged into the order of earlier pages.
     */
    private fun resolveData(list: List<OrderCustomer>?) {
        list?.let {
            var size = it.size
            for (i in 0 until size) {
                val customer = it[i]
                val consignee = customer.consignee
                if (ZString.notEmpty(consignee)) {
                    val firstSpell = Pinyin.cn2FirstSpell(consignee!!)
                    // index becomes the first character returned by Pinyin.cn2FirstSpell.
                    // Customers with an empty or null consignee keep whatever index they already
                    // had.
                    customer.index = firstSpell.substring(0, 1)
                }
            }
            // When both consignees are present they are compared by full spelling. Otherwise the
            // one with a null consignee sorts first.
            Collections.sort(it, { o1, o2 ->
                if (o1.consignee != null && o2.consignee != null) {
                    val spell1 = Pinyin.cn2Spell(o1.consignee)
                    val spell2 = Pinyin.cn2Spell(o2.consignee)
                    spell1.compareTo(spell2)
                } else if (o1.consignee == null) {
                    -1
                } else {
                    1
                }
            })
        }
    }

}
