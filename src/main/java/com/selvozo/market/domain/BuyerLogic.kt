/*
 * Buyer account operations, written as a single object. Most methods follow the same steps: they
 * build a request body with BodyBuilder, pass it through ApiParam.create to a service call, pass
 * the result to wrap, and map the response to its data payload. A few methods also read or write
 * the buyer kept in LocalData. Some operations chain calls: bindWechat runs wechatAuth before
 * bindMobile, and signOut calls unbindGetuiCid before clearing local state. The updateBuyer
 * endpoint is shared by updateBuyerAvatar, bindGetuiCid and unbindGetuiCid, each sending a
 * different field.
 */
package com.selvozo.market.domain

import android.support.annotation.IntRange
import com.selvozo.market.data.dao.ProductDao
import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.form.BodyBuilder
import com.selvozo.market.data.models.BalanceLog
import com.selvozo.market.data.models.Bank
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.BuyerVerify
import com.selvozo.market.data.models.Designer
import com.selvozo.market.data.models.DrawLog
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.data.models.HomeData
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.OrderCustomer
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.Res
import com.selvozo.market.data.models.TeamData
import com.selvozo.market.data.models.TeamMember
import com.selvozo.market.data.models.WechatAuth
import com.selvozo.market.data.models.WxCustomer
import com.selvozo.market.data.service
import com.selvozo.market.data.wrap
import io.reactivex.Observable
import name.zeno.android.util.Encode
import name.zeno.android.util.Yuan
import name.zeno.android.util.ZCookie
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.crud.DataSupport
import java.io.File

object BuyerLogic {
    /**
     * Returns the object itself, so callers that use the getter style reach the same singleton.
     */
    val instance: BuyerLogic
        get() = this

    /**
     * Returns null whenever no buyer is stored locally, even if remote is present. Returns the
     * stored buyer unchanged when remote is null. Otherwise only the five balance and cash fields
     * below are copied, so local-only fields such as bank stay as they are. The merged buyer is
     * saved before it is returned.
     */
    fun mergeLocalBuyer(remote: Buyer?): Buyer? {
        val local = LocalData.buyer
        if (local == null) return null
        if (remote == null) return local
        local.balance = remote.balance
        local.withDrawing = remote.withDrawing
        local.grossIncome = remote.grossIncome
        local.unSettlement = remote.unSettlement
        local.isCash = remote.isCash
        LocalData.saveBuyer(local)
        return local
    }

    //电话号码注册
    fun register(mobile: String, password: String, unionId: String?, code: String): Observable<Buyer> {
        // The password is passed through Encode.md5 before it goes into the body, and unionId may
        // be null.
        return wrap(service.register(ApiParam.create(BodyBuilder().param("mobile", mobile).param("code", code).param("password", Encode.md5(password)).param("unionid", unionId).build())))
                .map { result -> result.data }
    }


    //提现
    fun withdraw(totalPrice: Double): Observable<Boolean> {
        // The amount is passed through Yuan.y before sending, while recharge sends its amount
        // unchanged under "total_fee".
        return wrap(service.withdraw(ApiParam.create(BodyBuilder().param("totalPrice", Yuan.y(totalPrice)).build())))
                .map { result -> result.data }
    }

    //绑定银行卡
    fun bindBank(bank: Bank): Observable<Bank> {
        return wrap(service.bindBank(ApiParam.create(bank)))
                .map { result -> result.data }
    }

    // 添加副总
    fun addMember(mobile: String, code: String): Observable<*> {
        // The return type is Observable<*>, so callers receive the payload untyped.
        return wrap(service.addTeamMember(ApiParam.create(BodyBuilder().param("mobile", mobile).param("code", code).build())))
                .map { result -> result.data }
    }

    fun fetchVerify(): Observable<BuyerVerify> {
        return wrap(service.getLastVerify(ApiParam.create()))
                .map { result -> result.data }
    }

    //设计师列表
    fun fetchDesigners(page: Int = 1, pageSize: Int = 20): Observable<PageData<Designer>> {
        // page and pageSize default to 1 and 20, and BodyBuilder.page puts both into the body.
        return wrap(service.getDesigners(ApiParam.create(BodyBuilder()
                .page(page, pageSize).build())))
                .map { result -> result.data }
    }

    //找设计师
    fun fetchDesignerOrders(id: Long, page: Int = 1, pageSize: Int = 20): Observable<PageData<Order>> {
        return wrap(service.getDesignerView(ApiParam.create(BodyBuilder().id(id).page(page, pageSize).build())))
                .map { result -> result.data }
    }

    //提交业务合作表单
    fun submitServiceForm(adminId: Long, name: String, mobile: String, area: String, progress: String, remarks: String?): Observable<PageData<Order>> {
        // The form fields go to the getDesignerChosen call, remarks may be null, and the payload
        // is typed as a page of orders.
        return wrap(service.getDesignerChosen(ApiParam.create(BodyBuilder().param("admin_id", adminId).param("name", name).param("mobile", mobile).param("area", area).param("progress", progress).param("remarks", remarks).build())))
                .map { result -> result.data }
    }

    // 设置团队贡献
    fun submitTeamContribution(@IntRange(from = 0, to = 10) contribution: Int, code: String): Observable<String> {
        // The IntRange annotation only marks 0 to 10 for lint, so a value outside that range is
        // not checked at runtime and is still sent.
        val body = BodyBuilder().param("contribution", contribution).param("code", code).build()
        return wrap(service.setTeamContribution(ApiParam.create(body)))
                .map { result -> result.data }
    }

    // 充值
    fun recharge(amount: Double): Observable<Order> {
        // The server payload only supplies the order id; the rest of the Order is built on the
        // client. For example, recharge(50.0) yields an order with the server id, totalPrice and
        // billingPrice both 50.0, and type CHARGE_ORDER. The !! throws if data is null, which ends
        // the stream with an error.
        return wrap(service.recharge(ApiParam.create(BodyBuilder().param("total_fee", amount).build())))
                .map { (_, _, data) ->
                    val order = Order()
                    order.id = data!!.id
                    order.totalPrice = amount
                    order.billingPrice = amount
                    order.type = Order.CHARGE_ORDER
                    order
                }
    }

    fun fetchBanks(): Observable<Res<Bank>> {
        // Unlike the other fetches, this returns the whole Res wrapper without mapping, and it
        // builds the request from an empty Any() rather than ApiParam.create().
        return wrap(service.getBank(ApiParam.create(Any())))
    }

    fun fetchTeam(): Observable<TeamData> {
        return wrap(service.getTeamOrderTotal(ApiParam.create()))
                .map { result -> result.data }
    }

    // 余额明细
    fun fetchBalanceLogs(page: Int, pageSize: Int): Observable<PageData<BalanceLog>> {
        val map = BodyBuilder().page(page, pageSize).build()
        return wrap(service.getTransactions(ApiParam.create(map)))
                .map { result -> result.data }
    }

    // 个人信息-更新
    fun updateBuyer(buyer: Any): Observable<Buyer> {
        // The parameter is typed Any, so it takes either a model object or a BodyBuilder map; the
        // avatar and push client id methods send single-field maps through it.
        return wrap(service.updateBuyer(ApiParam.create(buyer)))
                .map { result -> result.data }
    }

    fun updateBuyerAvatar(photo: String): Observable<Buyer> {
        val map = BodyBuilder().param("photo", photo).build()
        return wrap(service.updateBuyer(ApiParam.create(map)))
                .map { result -> result.data }
    }

    //提现记录
    fun fetchDrawLogs(page: Int, pageSize: Int): Observable<PageData<DrawLog>> {
        return wrap(service.getCashingList(ApiParam.create(BodyBuilder()
                .page(page, pageSize).build())))
                .map { result -> result.data }
    }

    //对账单明细
    fun fetchBalance(): Observable<Buyer> {
        return wrap(service.getAccounts(ApiParam.create()))
                .map { result -> result.data }
    }

    //签出
    fun signOut(): Observable<Buyer> {
        // With no stored buyer, no request is made and an empty Buyer is emitted at once.
        // Otherwise the cleanup runs inside map, so it happens only after the unbind request
        // emits; if that request errors, local data is kept.
        if (LocalData.buyer != null) {
            return unbindGetuiCid().map { buyer ->
                LocalData.saveBuyer(null)
                // The home data cookie is read and written back under the same key, so it is kept
                // while the other local data is cleared.
                val data = ZCookie.get(HomeData.COOKIE_KEY, HomeData::class.java)
                if (data != null) {
                    ZCookie.put(HomeData.COOKIE_KEY, data)
                }
                LocalData.replaceFavoriteIds(null)
                // Deletes every stored GetuiMsg row from the LitePal database.
                DataSupport.deleteAll(GetuiMsg::class.java)
                ProductDao.clearAll()
                buyer
            }
        }
        return Observable.just(Buyer())
    }

    //重置密码
    fun resetPassword(mobile: String, password: String, code: String): Observable<String> {
        // The password goes through the same Encode.md5 step as register and login.
        return wrap(service.resetPassword(ApiParam.create(BodyBuilder().param("mobile", mobile).param("code", code).param("password", Encode.md5(password)).build())))
                .map { result -> result.data }
    }

    fun login(mobile: String, pwd: String): Observable<Buyer> {
        return wrap(service.login(ApiParam.create(BodyBuilder().param("mobile", mobile).param("password", Encode.md5(pwd)).build())))
                .map { result -> result.data }
    }

    fun bindGetuiCid(cid: String): Observable<*> {
        // Sends the client id in the clientID field through updateBuyer.
        return updateBuyer(BodyBuilder().param("clientID", cid).build())
    }

    fun unbindGetuiCid(): Observable<Buyer> {
        // Sends the string "0" in clientID in place of a real client id.
        return updateBuyer(BodyBuilder().param("clientID", "0").build())
    }

    fun markVerified(): Observable<Buyer> {
        // Sets the isverify field to 1 on the server and returns the updated buyer.
        return wrap(service.updateBuyer(ApiParam.create(BodyBuilder().param("isverify", 1).build())))
                .map { result -> result.data }
    }

    fun updateLocalBank(bank: Bank) {
        // Changes only local state and makes no request; does nothing when no buyer is stored.
        val buyer = LocalData.buyer
        if (buyer != null) {
            buyer.bank = bank
            LocalData.saveBuyer(buyer)
        }
    }

    fun requestQrCode(): Observable<String> {
        return wrap(service.getWechatChannel(ApiParam.create()))
                .map { result -> result.data }
    }

    fun wechatAuth(code: String): Observable<WechatAuth> {
        return wrap(service.authWechat(ApiParam.create(BodyBuilder().param("code", code).build())))
                .map { result -> result.data }
    }

    fun bindMobile(mobile: String, unionid: String?, code: String?): Observable<Buyer> {
        return wrap(service.bindBuyerWechat(ApiParam.create(BodyBuilder().param("mobile", mobile).param("code", code).param("unionid", unionid).build())))
                .map { result -> result.data }
    }

    fun bindWechat(mobile: String, code: String, smsCode: String?): Observable<Buyer> {
        // The authorization code is exchanged first, and the unionid from its wechat_user then
        // feeds bindMobile together with the SMS code. If wechat_user is null, the !! throws, the
        // stream ends with an error and bindMobile is never called.
        return wechatAuth(code).flatMap { res ->
            bindMobile(mobile, res.wechat_user!!.unionid, smsCode)
        }
    }

    //路人列表
    fun fetchWxCustomers(page: Int, pageSize: Int): Observable<PageData<WxCustomer>> {
        val map = BodyBuilder().page(page, pageSize).build()
        // A missing payload is replaced with an empty PageData, so callers get an empty page
        // instead of a null value in the stream.
        return wrap(service.getScanCustomers(ApiParam.create(map)))
                .map { result -> result.data ?: PageData() }
    }

    fun fetchBuyer(): Observable<Buyer> {
        return wrap(service.getBuyer(ApiParam.create()))
                .map { result -> result.data }
    }

    fun fetchSimpleBalance(): Observable<Double> {
        return wrap(service.getBalance(ApiParam.create()))
                .map { result -> result.data }
    }

    //默认头像
    fun fetchDefaultAvatars(): Observable<List<String>> {
        return wrap(service.getDefaultAvatars(ApiParam.create()))
                .map { result -> result.data }
    }

    //副总列表
    fun fetchTeamMembers(page: Int, pageSize: Int): Observable<PageData<TeamMember>> {
        val map = BodyBuilder().page(page, pageSize).build()
        return wrap(service.getTeams(ApiParam.create(map)))
                .map { result -> result.data }
    }

    //客户列表
    fun fetchOrderCustomers(page: Int, pageSize: Int): Observable<List<OrderCustomer>> {
        val map = BodyBuilder().page(page, pageSize).build()
        // The request is paged, but the payload is a plain list without page metadata.
        return wrap(service.getOrderCustomers(ApiParam.create(map)))
                .map { result -> result.data }
    }

    //上传头像
    fun uploadAvatar(file: File): Observable<String> {
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        val param = ApiParam.create()
        return wrap(service.uploadAvatar(param, body))
                .map { result -> result.data }
    }

    //上传身份证正反面
    fun uploadIdCard(body: Map<String, Any?>, front: RequestBody, back: RequestBody): Observable<String> =
            wrap(service.uploadIdCard(ApiParam.create(body), front, back))
                    .map { result -> result.data }
}
