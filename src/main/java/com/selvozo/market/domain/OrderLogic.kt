/*
 * Singleton of order and payment requests. Each method builds an ApiParam, from an id alone or
 * from a BodyBuilder map, sends it through the shared service, unwraps the reply with wrap and
 * maps it to its data. The three online sign requests share payBody and differ only in the payment
 * code and the service call. Ping An card payment has its own calls: pinganBind for the binding
 * form, pinganMsg for the SMS token and pinganPay to pay.
 */
package com.selvozo.market.domain

import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.OrderDetail
import com.selvozo.market.data.models.OrderLog
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.QuickPaymentCard
import com.selvozo.market.data.models.TenpaySign
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap

import io.reactivex.Observable

/**
 * 订单与支付相关的逻辑
 */
object OrderLogic {
    // payment methods, as Order.payment
    private const val PAYMENT_WECHAT = 1
    /**
     * payBody sends these as payment: alipaySign sends 2, unionpaySign 4 and tenpaySign 1. Alipay
     * and UnionPay use the same getPaySign call, so in the request body this code is the only
     * difference between them.
     */
    private const val PAYMENT_ALIPAY = 2
    private const val PAYMENT_UNIONPAY = 4

    val instance: OrderLogic
        get() = this

    /**
     * The body map goes to ApiParam.create as it is; the caller chooses its keys.
     */
    fun createOrder(body: Map<String, Any?>): Observable<Order> =
            service.createOrder(ApiParam.create(body))
                    .wrap()
                    .map { it.data }

    /**
     * @param params isPay, status, mobile, keyword, page, pageNum
     */
    fun orders(params: Map<String, Any?>): Observable<PageData<Order>> =
            service.getOrders(ApiParam.create(params))
                    .wrap()
                    .map { it.data }

    /**
     * ApiParam.id carries the order id alone.
     */
    fun order(orderId: Long): Observable<OrderDetail> =
            service.getOrderDetails(ApiParam.id(orderId))
                    .wrap()
                    .map { it.data }

    fun cancelOrder(orderId: Long): Observable<String> =
            service.cancelOrder(ApiParam.id(orderId))
                    .wrap()
                    .map { it.data }

    /**
     * Dates as yyyy-MM-dd; null leaves a date as it is, "" clears it.
     */
    fun updateTransOrderDate(orderId: Long, deliverDate: String?, installDate: String?): Observable<String> =
            service.editOrderDate(ApiParam.create(BodyBuilder().id(orderId)
                    .param("deliver_date", deliverDate)
                    .param("install_date", installDate).build()))
                    .wrap()
                    .map { it.data }

    fun transOrderLogs(orderId: Long): Observable<List<OrderLog>> =
            service.getOrderProgress(ApiParam.id(orderId))
                    .wrap()
                    .map { it.data }

    /**
     * 待支付订单数
     */
    fun orderForPay(): Observable<Int> =
            service.getUnpaidOrderCount(ApiParam.create())
                    .wrap()
                    .map { it.data }

    /**
     * Sends only the order id; no amount or payment code goes with a balance payment.
     */
    fun balancePay(orderId: Long): Observable<String> =
            service.payByBalance(ApiParam.id(orderId))
                    .wrap()
                    .map { it.data }

    /**
     * @param balance the part paid from the balance
     * @param type Order.type
     */
    fun alipaySign(balance: Double, orderId: Long, type: Int): Observable<String> =
            service.getPaySign(ApiParam.create(payBody(balance, orderId, type, PAYMENT_ALIPAY)))
                    .wrap()
                    .map { it.data }

    /**
     * The UnionPay transaction number (tn).
     */
    fun unionpaySign(balance: Double, orderId: Long, type: Int): Observable<String> =
            service.getPaySign(ApiParam.create(payBody(balance, orderId, type, PAYMENT_UNIONPAY)))
                    .wrap()
                    .map { it.data }

    /**
     * Same body as alipaySign and unionpaySign, with payment 1, but a separate service call whose
     * data is a parsed TenpaySign rather than a string.
     */
    fun tenpaySign(balance: Double, orderId: Long, type: Int): Observable<TenpaySign> =
            service.getTenpaySign(ApiParam.create(payBody(balance, orderId, type, PAYMENT_WECHAT)))
                    .wrap()
                    .map { it.data }

    /**
     * Unlike payBody, no balancePay, type or payment code is sent; the body holds only the id and
     * the three strings.
     */
    fun pinganPay(orderId: Long, openID: String, sms: String, payDate: String): Observable<String> =
            service.payPingAn(ApiParam.create(BodyBuilder().id(orderId)
                    .param("openID", openID)
                    .param("sms", sms)
                    .param("payDate", payDate).build()))
                    .wrap()
                    .map { it.data }

    /**
     * The form that binds a card, as HTML.
     */
    fun pinganBind(orderId: Long, balancePay: Double): Observable<String> =
            service.bindPingAn(ApiParam.create(BodyBuilder().id(orderId)
                    .param("balancePay", balancePay).build()))
                    .wrap()
                    .map { it.data }

    /**
     * Lists the cards already bound for Ping An payment.
     */
    fun pinganCards(): Observable<List<QuickPaymentCard>> =
            service.getPingAnCards(ApiParam.create())
                    .wrap()
                    .map { it.data }

    /**
     * Sends the SMS code to the card's phone; the token returned goes with the payment as payDate.
     */
    fun pinganMsg(orderID: Long, balancePay: Double, openID: String, plantBankID: String): Observable<String> =
            service.getPingAnMsg(ApiParam.create(BodyBuilder().id(orderID)
                    .param("balancePay", balancePay)
                    .param("openID", openID)
                    .param("plantBankID", plantBankID).build()))
                    .wrap()
                    .map { it.data }

    /**
     * Builds the sign request body with the id set through BodyBuilder.id, plus type, balancePay
     * and payment. For example, alipaySign(20.0, 7, 1) sends id 7, type 1, balancePay 20.0 and
     * payment 2.
     */
    private fun payBody(balance: Double, orderId: Long, type: Int, payment: Int): Map<String, Any?> =
            BodyBuilder().id(orderId)
                    .param("type", type)
                    .param("balancePay", balance)
                    .param("payment", payment)
                    .build()
}
