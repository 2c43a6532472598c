/*
 * Shows a suit's products as a two-column grid with a header and footer, and offers buttons for
 * going back, home, to the cart, or adding the suit to the cart. onCreate hands the Suit from
 * data() to the presenter, and onCreateView inflates the layout and runs init to build the list
 * and wire the clicks. The presenter reports back through showSuit and showCartCount. Both use
 * fragmentView and the lateinit items, so they must not run before onCreateView.
 */
package com.selvozo.market.presenter.product

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.Suit
import com.selvozo.market.kotlin.runAfterLogin
import com.selvozo.market.kotlin.setVisible
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.home.CartActivity
import com.selvozo.market.presenter.item.SuitDetailProductItem
import com.selvozo.market.presenter.item.SuitFooterItem
import com.selvozo.market.presenter.item.SuitHeaderItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.RcvAdapterWrapper
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.fragment_suit_detail.view.*
import name.zeno.android.core.data
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.ZNav
import name.zeno.android.util.ZDimen
import org.jetbrains.anko.sdk25.coroutines.onClick

class SuitDetailFragment : ZFragment(), SuitDetailView {
  private lateinit var fragmentView: View

  /**
   * Resolved lazily on the first draw, once the fragment is attached and can read its resources.
   */
  private val colorDivider by lazy { resources.getColor(R.color.ss_divider) }
  private val colorStart by lazy { resources.getColor(R.color.z_black_a54) }
  private val colorEnd by lazy { resources.getColor(R.color.colorPrimary) }

  private fun init() = with(fragmentView) {
    initEvents()
    // Kept disabled until showSuit supplies data, so the add action cannot run on an empty suit.
    btn_add_cart.isEnabled = false
    adapter = object : CommonRcvAdapter<Product>(null) {
      override fun createItem(o: Any): AdapterItem<*> {
        return SuitDetailProductItem()
      }
    }
    header = SuitHeaderItem()
    // The header is inflated without a parent and handed to the wrapper below; the footer is built
    // the same way.
    val headerView = layoutInflater.inflate(header.layoutResId, null)
    header.bindViews(headerView)

    footer = SuitFooterItem()
    val footerView = layoutInflater.inflate(footer.layoutResId, null)
    footer.bindViews(footerView)

    // Two spans per row, which the divider parity check in onDrawOver relies on.
    val layoutManager = GridLayoutManager(context, 2)
    rcv_suit_product.layoutManager = layoutManager
    // The wrapper places the header and footer views around the product adapter, and the
    // RecyclerView is given the wrapper, not the plain adapter.
    val wrapper = RcvAdapterWrapper(adapter, layoutManager)
    wrapper.setHeaderView(headerView)
    wrapper.setFooterView(footerView)
    rcv_suit_product.adapter = wrapper

    rcv_suit_product.addItemDecoration(object : RecyclerView.ItemDecoration() {
      private val paint = Paint()
      // Half of 1dp, truncated: if dp2px(1f) gives 3, then (3 + 0.5) / 2 = 1.75 and the size is
      // 1px.
      private val dividerSize = ((ZDimen.dp2px(1f) + 0.5) / 2).toInt()

      override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val childNum = parent.childCount
        paint.color = colorDivider
        // With no children the range 0..-1 is empty and nothing is drawn.
        for(i in 0 ..(childNum - 1)) {
          val childView = parent.getChildAt(i)
          val position = parent.getChildAdapterPosition(childView)
          // Every attached child gets a bottom line dividerSize pixels tall, flush with its bottom
          // edge.
          canvas.drawRect(childView.left.toFloat(), (childView.bottom - dividerSize).toFloat(), childView.right.toFloat(), childView.bottom.toFloat() ,paint)
          // 右边和底部的线
          if (position % 2 == 1) {
            canvas.drawRect((childView.right - dividerSize).toFloat(), childView.top.toFloat(), childView.right.toFloat(), childView.bottom.toFloat(), paint)
          }
        }
      }
    })
  }

  /**
   * Built when the fragment is constructed, so it exists before onCreate sets its suit.
   */
  private val presenter = SuitDetailPresenter(this)

  private lateinit var adapter: CommonRcvAdapter<Product>
  lateinit var header: SuitHeaderItem
  lateinit var footer: SuitFooterItem

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The presenter needs the suit before anything loads.
    presenter.suit = data<Suit>()
  }

  private fun initEvents() = with(fragmentView) {
    iv_pre.onClick { finish() }

    tv_goto_home.onClick {
      SelvozoNav.instance.navToMain(this@SuitDetailFragment)
    }

    tv_goto_cart.onClick {
      runAfterLogin {
        ZNav.nav(this@SuitDetailFragment, CartActivity::class.java)
      }
    }

    btn_add_cart.onClick {
      runAfterLogin {
        // The add-to-cart button adds every product in the suit through the presenter.
        presenter.selectAllProducts()
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    fragmentView = inflater.inflate(R.layout.fragment_suit_detail, container, false)
    init()
    return fragmentView
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun showCartCount(count: Int) = with(fragmentView) {
    tv_cart_count.text = "$count"
    // A count of zero hides the badge.
    tv_cart_count.setVisible(count > 0)
  }

  override fun showSuit(suit: Suit) = with(fragmentView) {
    // Position 0 is passed because the header and footer each show the whole suit.
    header.handleData(suit, 0)
    footer.handleData(suit, 0)

    btn_add_cart.isEnabled = true

    // A suit with null products gives an empty grid.
    val products = suit.products ?: emptyList()
    adapter.data = products
    // A full refresh, because the whole list is replaced.
    adapter.notifyDataSetChanged()
  }
}
