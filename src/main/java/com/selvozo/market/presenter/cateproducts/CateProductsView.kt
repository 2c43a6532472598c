/*
 * The view the product list presenter drives, with methods from PageDataView.
 */
package com.selvozo.market.presenter.cateproducts

import name.zeno.android.presenter.PageDataView

interface CateProductsView : PageDataView
