/*
 * Presenter extensions: loadProduct shows the view's loading state, fetches a product through
 * ProductLogic and hides loading on both outcomes, then passes the product to next or shows a
 * failure message. showRetryDialog builds a dialog that cannot be cancelled, whose retry button
 * runs onRetry and whose cancel button finishes the view.
 */
package com.selvozo.market.kotlin

import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.ProductLogic
import com.selvozo.market.withRetryButton
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter
import name.zeno.android.presenter.LoadDataView
import name.zeno.android.presenter.View

/**
 * 根据商品 id 加载商品信息
 */
fun <T : BasePresenter<out LoadDataView>> T.loadProduct(productId: Long, next: (Product) -> Unit) {
    view.showLoading()
    ProductLogic.loadProduct(productId)
            .subscribe(sub<Product>(
                    Action1 {
                        view.hideLoading()
                        // Loading is hidden before next runs, so next can start its own loading
                        // state.
                        next(it)
                    },
                    Action1 {
                        view.hideLoading()
                        view.showMessage("未能获取商品")
                    }))
}

fun <T : BasePresenter<out View>> T.showRetryDialog(content: String, title: String = "提示",
                                                    retry: String = "重试", onRetry: () -> Unit) {
    MaterialDialog.Builder(view.getContext())
            .content(content)
            .title(title)
            .withRetryButton(retry) { onRetry() }
            .negativeText("取消")
            .onNegative { _, _ -> view.finish() }
            .cancelable(false).show()
}
