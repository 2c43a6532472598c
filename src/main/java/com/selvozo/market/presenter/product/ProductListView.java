package com.selvozo.market.presenter.product;

import com.selvozo.market.data.models.Product;

import java.util.List;

import name.zeno.android.presenter.LoadDataView;

/**
 * View contract of the product list; public because the Kotlin presenter exposes it.
 */
public interface ProductListView extends LoadDataView {
    void showProducts(List<Product> products, boolean refresh);
    void setRebateSortVisible(boolean visible);
}
