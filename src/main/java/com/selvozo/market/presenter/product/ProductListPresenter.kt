/*
 * Drives a paged, filtered, sortable product list. Setters and applySort only store query state.
 * reload resets to page 1 and calls fetchProducts, which turns that state into a ProductBody,
 * disposes any running request and subscribes to ProductLogic.loadProducts. Each success appends a
 * page and advances page. Once the server reports all loaded, fetches do nothing until reload.
 */
package com.selvozo.market.presenter.product

import android.databinding.ObservableArrayList

import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.ProductBody
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.ProductLogic

import io.reactivex.disposables.Disposable

import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class ProductListPresenter(view: ProductListView) : BasePresenter<ProductListView>(view) {
	private val products = ObservableArrayList<Product>()
	/**
	 * applySort indexes this array, so any index other than -1 outside 0..3 throws.
	 */
	private val sortFieldNames = arrayOf("sales", "salePrice", "rebate", "updated_at")
	private var disposable: Disposable? = null
	private val pageSize = 20
	private var page = 1
	private var loadAll = false
	private var sortOrder: String? = null
	private var sortField: String? = null
	
	private var keyword: String? = null
	private var brandId: Long? = null
	private var categoryIds: List<Long>? = null
	private var parentId: Long? = null

	fun setKeyword(keyword: String?) { this.keyword = keyword }
	fun setBrandId(brandId: Long?) { this.brandId = brandId }
	fun setCategoryIds(categoryIds: List<Long?>?) { this.categoryIds = categoryIds?.filterNotNull() }
	fun setParentId(parentId: Long?) { this.parentId = parentId }
	
	val productList: List<Product> get() = products
	
	fun applySort(index: Int, asc: Boolean) {
		// -1 turns sorting off. sortOrder stays set, but fetchProducts sends neither value while
		// sortField is null. Example: applySort(1, true) sends salePrice, asc.
		if (index == -1) {
			sortField = null
		} else {
			sortField = sortFieldNames[index]
			sortOrder = if (asc) "asc" else "desc"
		}
	}
	
	fun reload() {
		page = 1
		loadAll = false
		fetchProducts()
	}
	
	fun fetchProducts() {
		if (!loadAll) {
			val body = ProductBody()
			body.pageNum = pageSize
			body.page = page
			if (sortField != null && sortOrder != null) {
				body.field = sortField
				body.sort = sortOrder
			} else {
				body.field = null
				body.sort = null
			}
			body.keyword = keyword
			body.categoryID = categoryIds
			body.brandID = brandId
			body.parentID = parentId
			// Cancels a request that is still running, so an older page cannot land after this
			// one.
			if (disposable != null) {
				if (!disposable!!.isDisposed) {
					disposable!!.dispose()
					disposable = null
				}
			}
			ProductLogic.loadProducts(body).subscribe(this.subWithDisposable(Action1<PageData<Product>> { data ->
				loadAll = data.isLoadAll()
				// Page 1 replaces the list, so reload shows fresh results rather than appending to
				// old ones.
				if (page == 1) {
					products.clear()
				}
				products.addAll(data.data)
				view.showProducts(products, loadAll)
				// Advanced only on success, so a failed fetch retries the same page and re-shows
				// the current list.
				page++
			}, Action1<ZException> { e ->
				view.showMessage(e.message)
				view.showProducts(products, loadAll)
			}, Action0 {
				disposable = null
			}, Action1<Disposable> { disposable = it })
			)
		}
	}
	
	override fun onViewCreated() {
		super.onViewCreated()
		reload()
		view.setRebateSortVisible(LocalData.isLoggedIn())
	}
}
