/*
 * Declares what a product screen must display: the product, its image list, a quantity and
 * favorite state, plus whatever LoadDataView requires.
 */
package com.selvozo.market.presenter.product;

import com.selvozo.market.data.models.Product;

import java.util.List;

import name.zeno.android.presenter.LoadDataView;

/**
 * View contract that, like ProductListView, extends LoadDataView.
 */
public interface ProductView extends LoadDataView {
    void showProduct(Product product);

    void showImages(List<String> images);

    void showQuantity(int quantity);

    void showFavorite(boolean isFavorite);
}
