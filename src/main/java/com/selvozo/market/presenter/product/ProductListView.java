package com.selvozo.market.presenter.product;

import com.selvozo.market.data.models.Product;

import java.util.List;

import name.zeno.android.presenter.LoadDataView;

/**
 * Package-private, so only classes in this package can implement or use it.
 */
interface ProductListView extends LoadDataView {
    void showProducts(List<Product> products, boolean refresh);
    void setRefreshing(boolean refreshing);
}
