/*
 * Shows one product and handles cart, favorite and like actions for a ProductView. The caller must
 * set product before onViewCreated. onViewCreated shows it at once, reads its cart row from
 * ProductDao and starts ProductLogic.loadProduct to replace it with server data. addToCart checks
 * the cart row against stock. onResume refreshes the cart total and resets product.count when that
 * cart row is gone.
 */
package com.selvozo.market.presenter.product

import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.Favorite
import com.selvozo.market.data.models.Product
import com.selvozo.market.domain.LocalData
import com.selvozo.market.domain.ProductLogic

import name.zeno.android.exception.ZException
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.BasePresenter

class ProductPresenter(view: ProductView) : BasePresenter<ProductView>(view) {
	lateinit var product: Product
	val buyer: Buyer? = LocalData.getBuyer()
	val photos = ArrayList<String>()
	private var storedProduct: Product? = null
	private var cartCount = 0
	
	private fun loadProduct(id: Long) {
		view.showLoading()
		ProductLogic.loadProduct(id).subscribe(sub(Action1<Product> {
			product = it
			showProduct(product)
			view.hideLoading()
		}, Action1<ZException> {
			// The null-mapper error becomes a fixed message and other messages pass through
			// unchanged. The screen closes either way.
			view.showMessageAndFinish(when (it.message) {
				"The mapper function returned a null value." -> "未查询到商品"
				else -> it.message
			})
		}, Action0 {
			view.hideLoading()
		}))
	}
	
	private fun showProduct(product: Product) {
		view.showProduct(product)
		view.showFavorite(LocalData.containsFavoriteId(product.productId!!))
		if (!product.photo.isNullOrEmpty()) {
			fillPhotos(product)
			view.showImages(photos)
		}
	}
	
	private fun fillPhotos(product: Product) {
		photos.clear()
		photos.add(product.photo ?: "")
		if (!product.thumbnails.isNullOrEmpty()) {
			// The main photo comes first, then the comma-separated thumbnails. dropLastWhile
			// removes only trailing blanks, so "a,b," gives a, b, but "a,,b" keeps the empty
			// middle entry.
			photos.addAll(product.thumbnails!!.split(",").dropLastWhile { it.isEmpty() })
		}
	}
	
	fun addToCart() {
		// Compares the units already in the stored cart row (0 if there is none) with reserves.
		// With reserves 3 and count 3, it refuses.
		if ((storedProduct?.count ?: 0) < product.reserves) {
			product.selected = true
			ProductDao.adjustCount(product, 1)
			storedProduct = ProductDao.findByProductId(product.productId)
			cartCount++
			view.showQuantity(cartCount)
		} else {
			view.showMessage("库存不足")
		}
	}
	
	fun toggleFavorite() {
		val productId = product.productId!!
		view.showLoading()
		ProductLogic.toggleFavorite(productId).subscribe(sub(Action1<Favorite> {
			// Follows the server's answer rather than the previous state, and mirrors it into the
			// local favorite ids.
			val favorite = it.isFavorite(productId)
			view.showFavorite(favorite)
			if (favorite) {
				LocalData.addFavoriteId(productId)
			} else {
				LocalData.removeFavoriteId(productId)
			}
		}, Action1<ZException> {
			view.showMessage(it.message)
		}, Action0 {
			view.hideLoading()
		}))
	}
	
	fun like() {
		ProductLogic.likeProduct(product.productId ?: -1L)
				.subscribe(sub(Action1<String> {
					view.showMessage("已赞")
				}, Action1<ZException> {
					view.showMessage(it.message)
				}))
	}
	
	override fun onResume() {
		super.onResume()
		cartCount = ProductDao.getTotalCount()
		view.showQuantity(cartCount)
		
		if (storedProduct != null) {
			storedProduct = ProductDao.findByProductId(storedProduct!!.productId)
			if (storedProduct == null) {
				product.count = 0
			}
		}
	}
	
	override fun onViewCreated() {
		loadProduct(product.productId ?: -1L)
		storedProduct = ProductDao.findByProductId(product.productId)
		showProduct(product)
	}
}
