/*
 * Collects navigation helpers in a singleton built on ZNav; each helper turns a Fragment or
 * Activity and some arguments into an activity start. Screens that return a result are started
 * with the caller's request code. Most others are built through the target activity's createIntent
 * or newIntent factory, and plain screens go through the inherited nav. Product navigation can
 * also animate a shared view into the product page.
 */
package com.selvozo.market.presenter.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.Bank
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.ProductFilter
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.account.VerifyActivity
import com.selvozo.market.presenter.balance.AuthCodeActivity
import com.selvozo.market.presenter.balance.BindBankCardActivity
import com.selvozo.market.presenter.balance.DrawActivity
import com.selvozo.market.presenter.common.ImageViewActivity
import com.selvozo.market.presenter.order.CustomerOrdersActivity
import com.selvozo.market.presenter.product.ProductActivity
import com.selvozo.market.presenter.product.ProductListActivity
import name.zeno.android.presenter.ZNav

object SelvozoNav : ZNav() {
    /**
     * Returns the same object as SelvozoNav itself.
     */
    val instance: SelvozoNav
        get() = this

    /**
     * The result comes back to the fragment's onActivityResult under this request code.
     */
    fun navToAuthCode(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(Intent(fragment.context, AuthCodeActivity::class.java), requestCode)
    }

    fun navToBindBankCard(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(Intent(fragment.context, BindBankCardActivity::class.java), requestCode)
    }

    fun navToDraw(fragment: Fragment, bank: Bank) {
        // context!! throws when the fragment is not attached; the same holds for every helper here
        // that uses context!! or activity!!.
        fragment.startActivity(DrawActivity.createIntent(fragment.context!!, bank))
    }

    @SuppressLint("NewApi")
    fun navToProduct(fragment: Fragment, product: Product, sharedView: View? = null) {
        val intent = ProductActivity.createIntent(fragment.context!!, product)
        // The shared-element animation is used only from Lollipop up to, but not including, Oreo,
        // and only when a view is given; otherwise the page starts with no transition options.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION_CODES.O > Build.VERSION.SDK_INT && sharedView != null) {
            // The transition name is set on the view and then passed again as the shared element
            // name, so both come from the same resource string.
            sharedView.transitionName = fragment.getString(R.string.se_product_photo)
            fragment.startActivity(
                intent, ActivityOptionsCompat
                    .makeSceneTransitionAnimation(
                        fragment.activity!!,
                        sharedView,
                        sharedView.transitionName
                    ).toBundle()
            )
        } else {
            fragment.startActivity(intent)
        }
    }

    @SuppressLint("NewApi")
    fun navToProduct(activity: Activity, product: Product, sharedView: View? = null) {
        // Same as the fragment overload, except the activity supplies both the context and the
        // transition source, so no null assertion is needed.
        val intent = ProductActivity.createIntent(activity, product)
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION_CODES.O > Build.VERSION.SDK_INT && sharedView != null) {
            sharedView.transitionName = activity.getString(R.string.se_product_photo)
            activity.startActivity(
                intent, ActivityOptionsCompat
                    .makeSceneTransitionAnimation(
                        activity,
                        sharedView,
                        sharedView.transitionName
                    ).toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
    }

    fun navToProductList(fragment: Fragment, param: ProductFilter) {
        fragment.startActivity(ProductListActivity.createIntent(fragment.context!!, param))
    }

    fun navToCustomerOrders(fragment: Fragment, consignee: String, mobile: String) {
        fragment.startActivity(CustomerOrdersActivity.createIntent(fragment.context!!, consignee, mobile))
    }

    fun navToMain(fragment: Fragment) {
        // Passes only the target class to the inherited nav, with no extras.
        nav(fragment, MainActivity::class.java)
    }

    fun navToMain(activity: Activity) {
        nav(activity, MainActivity::class.java)
    }
    fun navToVerify(fragment: Fragment) {
        nav(fragment, VerifyActivity::class.java)
    }

    fun navToImageView(
        fragment: Fragment,
        images: ArrayList<String>,
        position: Int
    ) {
        val intent = ImageViewActivity.newIntent(fragment.context!!, images, position)
        fragment.startActivity(intent)
    }

    fun navToMainWithExtra(fragment: Fragment) {
        val intent = Intent(fragment.context, MainActivity::class.java)
        // Unlike navToMain, adds MainActivity.categoryIndex under MainActivity.extraKey and starts
        // the intent directly from the fragment.
        intent.putExtra(MainActivity.extraKey, MainActivity.categoryIndex)
        fragment.startActivity(intent)
    }
}
