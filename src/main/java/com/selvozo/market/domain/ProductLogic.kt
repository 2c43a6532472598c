/*
 * Wraps the backend service calls for the home page, suit packages, products, categories,
 * favorites and cart refresh as RxJava Observables, unwrapping each response with wrap() and
 * emitting its data field. Most methods build a request body with BodyBuilder or ProductBody, pass
 * it through ApiParam.create, and return the chain unsubscribed, so nothing runs until the caller
 * subscribes. A few steps also touch local storage: suit categories are cached in LitePal rows and
 * reused while unexpired, and the cart refresh writes the server's product list back through
 * ProductDao.
 */
package com.selvozo.market.domain

import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.entity.SuitCateEntity
import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.mapper.SuitCateMapper
import com.selvozo.market.data.models.CateBrand
import com.selvozo.market.data.models.Category
import com.selvozo.market.data.models.Favorite
import com.selvozo.market.data.models.HomeData
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.ProductBody
import com.selvozo.market.data.models.Slider
import com.selvozo.market.data.models.Suit
import com.selvozo.market.data.models.SuitCate
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import name.zeno.android.third.rxjava.ZObserver
import name.zeno.android.util.ZList

import org.litepal.crud.DataSupport

/**
 * 商品相关的逻辑
 */
object ProductLogic {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: ProductLogic
        get() = this


    /**
     * 读取首页数据
     *
     * 如果数据只有某几个 photo 需要处理，剩余需要创建空数据的。
     */
    fun loadHomeData(): Observable<HomeData> =
            service.getHome(ApiParam.create())
                    .wrap()
                    .map { it.data!![0] }
                    .map {
                        // Indexes the sliders by name; a null name becomes the empty-string key,
                        // and a later slider with a repeated name replaces the earlier one.
                        val map: HashMap<String, Slider> = HashMap()
                        it.sliders?.forEach { map[it.name ?: ""] = it }
                        // The top-level slider list is replaced by the children of one named
                        // slider, and becomes null if that name is absent.
                        it.sliders = map["App切换"]?.children
                        val sliders_order = arrayOf("圈抢购", "圈好货", "圈内购", "圈家装", "圈服务", "圈牛人", "爱生活", "享生活")
                        // photos always has exactly eight entries in this fixed order; a missing
                        // name or a slider without children yields an empty Slider placeholder.
                        it.photos = sliders_order.map { name -> map[name]?.children?.firstOrNull() ?: Slider() }
                        // Adds at most one extra category, so 5 categories become 6, not 8.
                        if (it.categories.size < 8) it.categories.add(Category(name = "全部"))
                        it
                    }

    /**
     * Paged suit list for the index page; the body carries only page and size.
     */
    fun loadIndexSuits(page: Int, size: Int): Observable<PageData<Suit>> =
            service.getPackageDisplay(ApiParam.create(BodyBuilder().page(page, size).build()))
                    .wrap()
                    .map { it.data }

    /**
     * Same paging as loadIndexSuits, filtered by categoryID.
     */
    fun loadSuits(page: Int, size: Int, categoryId: Long): Observable<PageData<Suit>> =
            service.getPackages(ApiParam.create(BodyBuilder().page(page, size).param("categoryID", categoryId).build()))
                    .wrap()
                    .map { it.data }

    fun loadHotProducts(parentId: Long = 0, page: Int = 1, size: Int = 20): Observable<PageData<Product>> {
        // The size argument is sent as pageNum, so the defaults request page 1 with 20 items.
        val body = ProductBody(parentID = parentId, pageNum = size, page = page)
        body.parentID = parentId
        return service.getHotProducts(ApiParam.create(body))
                .wrap()
                .map { it.data }
    }

    fun loadProducts(body: ProductBody): Observable<PageData<Product>> =
            service.getProducts(ApiParam.create(body))
                    .wrap()
                    .map { it.data }

    /**
     * Starts the request immediately and hands every result or error to a ZObserver, so the caller
     * gets nothing back to observe.
     */
    fun requestPackage(packageId: Long) =
            service.hitPackage(ApiParam.create(BodyBuilder().param("packageID", packageId).build()))
                    .wrap()
                    .subscribe(ZObserver())

    /**
     * 读取套装的分类
     * 这个可以用数据存储起来
     */
    fun loadSuitCategories(): Observable<List<SuitCate>> {
        // Reads cached rows whose expiredin is later than now, soonest to expire first; any such
        // row means the network is skipped.
        return Observable.create { subscriber ->
            val list = DataSupport.where("expiredin > ?", System.currentTimeMillis().toString())
                    .order("expiredin asc").find(SuitCateEntity::class.java)
            if (!ZList.isEmpty(list)) {
                subscriber.onNext(SuitCateMapper.toModels(list))
                subscriber.onComplete()
            } else {
                // On an empty cache, fetches from the server and relays each event, including the
                // disposable, to the outer subscriber.
                service.getPackageCategories(ApiParam.create())
                        .wrap()
                        .map {
                            // A null data field throws here and reaches the subscriber as onError;
                            // otherwise each category is saved or updated by its cateid before the
                            // list is emitted.
                            it.data!!.onEach { SuitCateMapper.toEntity(it).saveOrUpdate("cateid = ?", it.id.toString()) }
                        }
                        .subscribe({ subscriber.onNext(it) }, { subscriber.onError(it) }, { subscriber.onComplete() }, { subscriber.setDisposable(it) })
            }
        }
    }

    /**
     * 读取分类
     */
    fun loadCategories(parentId: Long = 0): Observable<List<Category>> =
            service.getCategories(ApiParam.create(BodyBuilder().param("parentID", parentId).build()))
                    .wrap()
                    .map { it.data }

    /**
     * 购物车更新操作
     */
    fun refreshCarts(): Observable<List<Product>> =
            service.refreshCarts(ApiParam.create(BodyBuilder().param("carts", ProductDao.getProductIds()).build()))
                    .wrap()
                    .map { it.data }
                    .map {
                        // Writes the server's product list into the local cart before passing it
                        // on unchanged.
                        ProductDao.updateFromList(it)
                        it
                    }


    /**
     * Waits for both requests and emits one Category holding only the children and brands; an
     * error from either request fails the whole result.
     */
    fun loadSubCategory(parentId: Long): Observable<Category> =
            Observable.zip(loadCategories(parentId), loadCateBrands(parentId), BiFunction { categories: List<Category>, cateBrands: List<CateBrand> ->
                val category = Category()
                category.children = categories
                category.cateBrands = cateBrands
                return@BiFunction category
            })

    fun loadFavorites(): Observable<List<Product>> =
            service.getFavorites(ApiParam.create())
                    .wrap()
                    .map { it.data }

    fun loadProduct(productId: Long): Observable<Product> =
            service.getProductDetails(ApiParam.create(BodyBuilder().param("productID", productId).build()))
                    .wrap()
                    .map { it.data }

    /**
     * 收藏或取消收藏
     */
    fun toggleFavorite(productId: Long): Observable<Favorite> {
        // The same call both adds and removes, so the returned Favorite reflects the server's new
        // state.
        return service.setFavorite(ApiParam.create(BodyBuilder().param("pid", productId).build()))
                .wrap()
                .map { it.data }
    }

    /**
     * Sends the product id through BodyBuilder.id rather than a named param.
     */
    fun likeProduct(id: Long): Observable<String> {
        return service.praiseProduct(ApiParam.create(BodyBuilder().id(id).build()))
                .wrap()
                .map { it.data }
    }

    /**
     * Used only by loadSubCategory, with the same parentID body as loadCategories.
     */
    private fun loadCateBrands(parentId: Long): Observable<List<CateBrand>> =
            service.getCateBrands(ApiParam.create(BodyBuilder().param("parentID", parentId).build()))
                    .wrap()
                    .map { it.data }


}
