/*
 * Singleton of request helpers for codes, cities, documents, messages, config, product names and
 * professionals. Most build an ApiParam, either empty, from an id or from a BodyBuilder map, then
 * call the shared service, pass the reply through wrap and map it to its data. fetchProductNames
 * differs: it first reads product names kept in a LitePal table and asks the server only when no
 * row is still valid.
 */
package com.selvozo.market.domain

import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.City
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.ProductName
import com.selvozo.market.data.models.Professor
import com.selvozo.market.data.models.SmsCode
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap

import io.reactivex.Observable

import org.litepal.crud.DataSupport

/**
 * 通用的逻辑: 验证码、城市、文档、消息、配置
 */
object CommonLogic {

    val instance: CommonLogic
        get() = this

    /**
     * 发送验证码
     *
     * @param type SmsCode.ALL / JUST_USER / JUST_REGISTER
     */
    fun fetchSmsCode(mobile: String, type: Int): Observable<SmsCode> =
            service.getMobileCode(ApiParam.create(BodyBuilder().param("mobile", mobile).param("type", type).build()))
                    .wrap()
                    .map { it.data }

    fun verifySmsCode(mobile: String, code: String): Observable<String> =
            service.validateCode(ApiParam.create(BodyBuilder().param("mobile", mobile).param("code", code).build()))
                    .wrap()
                    .map { it.data }

    fun fetchCities(): Observable<List<City>> =
            service.getCities(ApiParam.create())
                    .wrap()
                    .map { it.data }

    /**
     * 从文档栏目中加载文档
     */
    fun fetchDoc(id: Long): Observable<Doc> =
            service.getDoc(ApiParam.id(id))
                    .wrap()
                    .map { it.data }

    fun fetchMessage(msgId: Long): Observable<GetuiMsg> =
            service.getNewsView(ApiParam.id(msgId))
                    .wrap()
                    .map { it.data }

    /**
     * Sent with no parameters; loadConfig in Config.kt caches the result in ZCookie.
     */
    fun fetchConfig(): Observable<ApiConf> =
            service.config(ApiParam.create())
                    .wrap()
                    .map { it.data }

    /**
     * 商品名称, 用于搜索提示
     * Kept in the local table for a day; only when no row is valid is the server asked.
     */
    fun fetchProductNames(): Observable<List<String>> {
        // Observable.create defers the table read until subscription, so it runs on whatever
        // scheduler the caller subscribes on.
        return Observable.create { subscriber ->
            val list = DataSupport.where("expiredin > ?", System.currentTimeMillis().toString())
                    .find(ProductName::class.java)
            // Only rows whose expiredin, in epoch ms, is later than now are returned, and their
            // names are emitted without any request.
            if (list.isNotEmpty()) {
                subscriber.onNext(list.mapNotNull { it.name })
                subscriber.onComplete()
            } else {
                service.getProductNames(ApiParam.create())
                        .wrap()
                        .map {
                            // The server's list replaces the table: all old rows are deleted
                            // before each new one is saved. A null data throws inside map and
                            // reaches the subscriber as onError.
                            val names = it.data!!
                            DataSupport.deleteAll(ProductName::class.java)
                            names.forEach { name -> name.save() }
                            names.mapNotNull { name -> name.name }
                        }
                        .subscribe({ subscriber.onNext(it) }, { subscriber.onError(it) }, { subscriber.onComplete() }, { subscriber.setDisposable(it) })
            }
        }
    }

    /**
     * @param type Professor.TYPE_*
     */
    fun fetchProfessors(type: Int, page: Int, pageSize: Int = 20): Observable<PageData<Professor>> =
            service.getProfessionals(ApiParam.create(BodyBuilder().param("type", type).page(page, pageSize).build()))
                    .wrap()
                    .map { it.data }
}
