/*
 * Shows one cart product row and writes the user's edits back to that product's stored record.
 * setViews wires the count picker, checkbox, row click and long click once, while onDataBound
 * refills the views from data on every bind. Count changes save the record, or delete it at zero,
 * then post CartCountChanged; selection changes save and post GoodsSelectChanged only when the
 * value differs. The long-click dialog holds one removal entry that zeroes the count, deletes and
 * posts the count event.
 */
package com.selvozo.market.presenter.item

import android.app.Activity

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.selvozo.market.R
import com.selvozo.market.data.models.Product
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.kotlin.postEvent
import com.selvozo.market.kotlin.setVisibilityIfVerified
import com.selvozo.market.presenter.base.SelvozoNav
import com.selvozo.market.presenter.otto.CartCountChanged
import com.selvozo.market.presenter.otto.GoodsSelectChanged

import kotlinx.android.synthetic.main.item_cart_goods.view.*

import name.zeno.android.util.ZString
import name.zeno.android.util.fixed

import org.jetbrains.anko.sdk25.coroutines.onLongClick
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 购物车商品条目
 */
class CartGoodsItem : BaseItem<Product>() {
    override fun getLayoutResId(): Int = R.layout.item_cart_goods

    override fun setViews()
            = with(rootView) {
        num_product_count.minNum = 0
        // This cap is replaced on every bind by the stock value set in onDataBound.
        num_product_count.maxNum = 5
        num_product_count.setOnNumChangedListener {
            applyCount(it)
        }
        onClick {
            SelvozoNav.navToProduct(context as Activity, data, iv_product_photo)
        }
        onLongClick {
            buildDeleteDialog()
        }
        cb_cart_goods.onCheckedChange { _, isChecked -> applySelected(isChecked) }
    }

    /**
     * 购物数量有变化
     */
    private fun applyCount(count: Int) {
        // The picker's minimum is 0, so stepping down to 0 removes the product from storage
        // instead of saving it.
        if (count <= 0) {
            data.count = 0
            data.delete()
        } else {
            data.count = count
            data.save()
        }
        // Posted in both branches so listeners see the new count, including 0 after a delete.
        postEvent(CartCountChanged(data))
    }

    /**
     * 选中状态有变化
     */
    private fun applySelected(selected: Boolean) {
        // The guard stops onDataBound's isChecked assignment, which can fire the checked listener
        // with an equal value, from saving or posting again.
        if (data.selected != selected) {
            data.selected = selected
            data.save()
            postEvent(GoodsSelectChanged(data))
        }
    }

    /**
     * 构建删除对话框
     */
    private fun buildDeleteDialog(): Boolean {
        //删除
        val listAdapter = MaterialSimpleListAdapter(object : MaterialSimpleListAdapter.Callback {
            override fun onMaterialListItemSelected(dialog: MaterialDialog, index: Int, item: MaterialSimpleListItem?) {
                dialog.dismiss()
                // Removes the item whatever its count; the count event (with 0) lets listeners refresh.
                data.count = 0
                data.delete()
                postEvent(CartCountChanged(data))
            }
        })
        listAdapter.add(MaterialSimpleListItem.Builder(rootView.context)
                .content("从购物车中移除")
                .build())
        //构建对话框
        MaterialDialog.Builder(rootView.context)
                .title(ZString.sub(data.name.orEmpty(), 0, 10))
                .adapter(listAdapter, null)
                .show()
        return true
    }

    override fun onDataBound() = with(rootView) {
        cb_cart_goods.isChecked = data.selected
        iv_product_photo.loadImage(data.photo)
        tv_product_name.text = data.name
        tv_product_attrs.text = data.attrsString
        // salesReserves caps the picker when non-null; otherwise reserves does.
        num_product_count.maxNum = data.salesReserves ?: data.reserves
        num_product_count.setNum(data.count)
        // Totals scale with count; for example, payPrice 12.5 and count 3 give 37.5.
        tv_product_sale_price.text = (data.payPrice * data.count).fixed(2, "￥")
        tv_product_rebate.text = (data.payRebate * data.count).fixed(0, "积分：")
        setVisibilityIfVerified(tv_product_rebate)
    }

}
