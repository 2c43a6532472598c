/*
 * Holds a text label together with a list of ProductSale records.
 */
package com.selvozo.market.data.models

class ProductSaleGroup(var label: String, var products: List<ProductSale>)
