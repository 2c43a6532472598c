/*
 * Shows the locally stored cart list and its totals, acting as the CartView that CartPresenter
 * drives. The presenter owns the observable item list. The adapter built in setupViews wraps that
 * same list. The presenter reports changes back through the view callbacks here. A param type read
 * from the arguments in onCreate decides, during view setup, whether the fragment runs as a
 * standalone screen. Checkout first asks the presenter to verify the cart and opens the checkout
 * screen only when that succeeds.
 */
package com.selvozo.market.presenter.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.setVisible
import com.selvozo.market.kotlin.setVisibilityIfVerified
import com.selvozo.market.kotlin.startActivity
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.item.CartGoodsItem
import com.selvozo.market.presenter.order.CheckoutActivity
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_cart.*
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.fixed
import org.jetbrains.anko.sdk25.coroutines.onClick

class CartFragment : ZFragment(), CartView {

    companion object {
        val paramKey = "param_type"

        fun newInstance(paramType: Int): CartFragment {
            val bundle = Bundle()
            bundle.putInt(paramKey, paramType)
            val fragment = CartFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created when the fragment is constructed, but its callbacks reach the layout's views, so
     * they only work once the view has been created.
     */
    private val presenter = CartPresenter(this)

    private var rebateLabel: String? = null
    private var selectedCount = 0

    /** [paramType] 1:单独Activity进入 */
    private var paramType = 0
    /**
     * Kept so setupViews can adjust the root view's layout params in standalone mode.
     */
    private lateinit var fragmentView: View //root view


    override fun notifyItemsChanged() {
        rcv_cart.adapter!!.notifyDataSetChanged()
    }

    override fun showTotals(price: Double, rebate: Double) {
        tv_cart_price.text = price.fixed(2, "总价: ￥")
        tv_cart_rebate.text = rebate.fixed(0, "积分:")
    }

    override fun showCheckoutCount(count: Int) {
        // Count 0 disables the button, so checkout cannot start with nothing selected.
        btn_submit.text = getString(R.string.fmt_checkout).format(count)
        selectedCount = count
        btn_submit.isEnabled = count != 0
    }

    override fun showEmptyState(empty: Boolean) = layout_cart_empty.setVisible(empty)

    override fun setCheckAll(checked: Boolean) {
        cb_check_all.isChecked = checked
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, paramType stays 0 and the standalone setup is skipped.
        arguments?.let {
            paramType = it.getInt(paramKey, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.fragment_cart, container, false)
        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        // Rebate visibility is checked again on every resume, not only once at setup.
        setVisibilityIfVerified(tv_cart_rebate) //控制积分显示
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        // A checkbox click runs after the box toggles, so isChecked already holds the new state
        // passed to selectAll.
        cb_check_all.onClick { presenter.selectAll(cb_check_all.isChecked) } // check all
        btn_goto_product.onClick { SelvozoNav.navToMainWithExtra(this@CartFragment) } // goto product
        btn_submit.onClick { verifyAndCheckout() } // checkout
        rebateLabel = getString(R.string.cart_rebate)

        // Standalone mode turns on the action bar's back control and zeroes the margins; the cast
        // requires the root to carry FrameLayout params.
        if (paramType == 1) { // standalone activity
            cart_actionbar.setPreEnable(true)
            (fragmentView.layoutParams as FrameLayout.LayoutParams).setMargins(0, 0, 0, 0)
        }

        // list adapter
        val adapter = object : CommonRcvAdapter<Product>(presenter.items) {
            // Every row uses the same item type, whatever the type key is.
            override fun createItem(type: Any?): AdapterItem<*> {
                return CartGoodsItem()
            }
        }
        rcv_cart.layoutManager = LinearLayoutManager(context)
        rcv_cart.adapter = adapter
    }


    private fun verifyAndCheckout() {
        // Success opens checkout; failure shows the presenter's message, either the
        // empty-selection hint or the error text.
        presenter.verifyCart(Action2 { ok, message ->
            if (ok) startActivity(CheckoutActivity::class.java) // pass
            else showMessage(message)
        })
    }


}
