/*
 * Lets the user pick a parent suit category from a drop-down popup and shows its child categories
 * as tabs in a ViewPager, one SuitListFragment per child. Picking a parent loads its children
 * through SuitsPresenter and hands each child to a fragment, reused by index or newly created. It
 * then refreshes the pager and selects the first tab. A category passed in the intent through
 * Extra is selected at startup by matching its id among the parent categories.
 */
package com.selvozo.market.presenter.product

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.WindowManager
import android.widget.PopupWindow
import com.selvozo.market.R
import com.selvozo.market.data.models.SuitCate
import com.selvozo.market.presenter.base.BaseActivity
import com.selvozo.market.presenter.item.SuitCateItem
import kale.adapter.CommonRcvAdapter
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.activity_suit_list.*
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.Extra
import name.zeno.android.util.ZList
import org.jetbrains.anko.sdk25.coroutines.onClick

class SuitsActivity : BaseActivity(), SuitsView {

    private val presenter = SuitsPresenter(this)

    private var cates: List<SuitCate>? = null

    private var pagerAdapter: PagerAdapter? = null

    private var cateAdapter: CommonRcvAdapter<SuitCate>? = null

    private var catePopup: PopupWindow? = null

    /**
     * Fragments are only ever added, and the pager count comes from cates, so fragments past the
     * current child count stay unused: 4 children followed by 2 leaves 4 fragments and 2 tabs.
     */
    private val fragments = ArrayList<SuitListFragment>()

    private fun init() {

        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return ZList.size(cates)
            }

            // Indexes the shared fragments list; selectCate fills it before notifyDataSetChanged,
            // so every position below getCount has a fragment.
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getPageTitle(position: Int): CharSequence? = cates?.get(position)?.name
        }

        tab_suit.tabMode = TabLayout.MODE_SCROLLABLE
        pager_suit.adapter = pagerAdapter
        tab_suit.setupWithViewPager(pager_suit)


        // 获取全部的大类目
        val cates = presenter.loadParentCates()
        val cateNames = ArrayList<String>()
        // 选中大类目的回调
        val onClick = Action1<SuitCate> {
            selectCate(it)
        }
        // 显示大类别列表的弹窗
        cateAdapter = object : CommonRcvAdapter<SuitCate>(cates) {
            override fun createItem(viewType: Any): AdapterItem<*> {
                return SuitCateItem(onClick)
            }
        }

        tv_suit_cate_test.text = ZList.first(cateNames)

        val cate = Extra.getData<SuitCate>(intent)
        if (cate != null) {
            // The passed category is matched by id among the parents loaded above, and the match
            // is used rather than the passed object.
            val matched = cates?.find { it.id == cate.id }!!
            selectCate(matched)
            tv_suit_cate_test.text = matched.name
        }

        tv_suit_cate_test.onClick { showPopup() }
    }


    private fun selectCate(cate: SuitCate) {
        // Closes the popup when the choice came from it.
        catePopup?.takeIf { it.isShowing }?.dismiss()
        tv_suit_cate_test.text = cate.name
        cates = presenter.loadChildCates(cate.id)
        cates!!.forEachIndexed { index, child ->
            val fragment = if (fragments.size > index) fragments[index]
            else SuitListFragment.newInstance().apply { fragments.add(this) }
            // On a reused fragment whose view already exists this starts loading at once;
            // otherwise the load waits until its view is created.
            fragment.setSuitCate(child)
        }
        pagerAdapter!!.notifyDataSetChanged()
        // Goes back to the first child tab after the set of tabs changes.
        tab_suit.getTabAt(0)?.select()
    }


    private fun showPopup() {
        // A new window is built on each tap, and it replaces the earlier reference.
        catePopup = PopupWindow(this)
        val view = layoutInflater.inflate(R.layout.pop_suit_cate, null)
        val cateList = view.findViewById<RecyclerView>(R.id.rcv_suit_cate)
        cateList.layoutManager = LinearLayoutManager(this)
        cateList.adapter = cateAdapter
        catePopup!!.contentView = view
        catePopup!!.width = tv_suit_cate_test.width
        catePopup!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable together with a set background let a tap outside the
        // popup close it.
        catePopup!!.isFocusable = true
        catePopup!!.isOutsideTouchable = true
        catePopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        catePopup!!.showAsDropDown(tv_suit_cate_test)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suit_list)
        // Runs after setContentView, because init reaches the layout's views through synthetic
        // properties.
        init()
    }

}
