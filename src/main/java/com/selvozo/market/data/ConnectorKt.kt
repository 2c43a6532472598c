/*
 * Exposes the shared service and a wrap step for Res observables: wrap applies RxUtils schedulers,
 * then passes a response on only when errCode is 0, and otherwise turns it into a ZException
 * error.
 */
@file:JvmName("ConnectorKt")

package com.selvozo.market.data

import com.selvozo.market.data.models.Res
import com.selvozo.market.data.service.LaravelService
import com.selvozo.market.domain.LocalData
import com.selvozo.market.kotlin.postEvent
import com.selvozo.market.presenter.otto.NeedLogin
import io.reactivex.Observable
import name.zeno.android.exception.ZException
import name.zeno.android.third.rxjava.RxUtils

val service: LaravelService = Connector.service

@JvmName("wrapObservable")
fun <T : Res<*>> wrap(observable: Observable<T>): Observable<T> = observable.wrap()

/**
 * 对响应数据作额外的处理
 */
fun <T : Res<*>> Observable<T>.wrap(): Observable<T> {
    return compose(RxUtils.applySchedulers<T>())
            .map { res ->
                // 查看是否出错
                if (res.errCode != 0) {
                    // 登录超时
                    if (res.errCode == Res.CODE_NOT_LOGIN) {// accessToken超时退出
                        // On the not-logged-in code, a NeedLogin event is posted and the stored
                        // buyer cleared before the error is thrown.
                        postEvent(NeedLogin())
                        LocalData.saveBuyer(null)
                    }
                    // A message matching that exact text is reported as code 2; any other keeps
                    // its errCode, so errCode 500 stays 500.
                    val code = when (res.errMsg) {
                        "服务器异常" -> 2
                        else -> res.errCode
                    }
                    throw ZException(code, res.errMsg)
                }
                res
            }
}
