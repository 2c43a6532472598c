/*
 * Declares the app's HTTP API as a Retrofit interface in which every method is a multipart POST.
 * Each request carries a part named "param" holding an ApiParam that the caller builds, and each
 * reply is decoded into a Res envelope wrapping a typed payload. Retrofit generates the
 * implementation at runtime from the annotations, so calling a method only returns a cold
 * Observable, and the request goes out when something subscribes. Payloads take three shapes: a
 * single object, a whole List, or a PageData page for listing endpoints. No paging arguments
 * appear in any signature, so whatever selects the page has to travel inside param. Two upload
 * methods also attach raw image bodies as extra file parts next to param.
 */
package com.selvozo.market.data.service

import com.selvozo.market.data.form.ApiParam
import com.selvozo.market.data.models.ApiConf
import com.selvozo.market.data.models.BalanceLog
import com.selvozo.market.data.models.Bank
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.BuyerVerify
import com.selvozo.market.data.models.CateBrand
import com.selvozo.market.data.models.Category
import com.selvozo.market.data.models.City
import com.selvozo.market.data.models.CompanyStore
import com.selvozo.market.data.models.Coupon
import com.selvozo.market.data.models.Designer
import com.selvozo.market.data.models.Doc
import com.selvozo.market.data.models.DocTag
import com.selvozo.market.data.models.DrawLog
import com.selvozo.market.data.models.Favorite
import com.selvozo.market.data.models.GetuiMsg
import com.selvozo.market.data.models.HomeData
import com.selvozo.market.data.models.InnerBuy
import com.selvozo.market.data.models.InnerBuyOrder
import com.selvozo.market.data.models.Order
import com.selvozo.market.data.models.OrderCustomer
import com.selvozo.market.data.models.OrderDetail
import com.selvozo.market.data.models.OrderLog
import com.selvozo.market.data.models.PageData
import com.selvozo.market.data.models.Product
import com.selvozo.market.data.models.ProductName
import com.selvozo.market.data.models.ProductSale
import com.selvozo.market.data.models.Professor
import com.selvozo.market.data.models.QuickPaymentCard
import com.selvozo.market.data.models.Res
import com.selvozo.market.data.models.ServiceLog
import com.selvozo.market.data.models.SmsCode
import com.selvozo.market.data.models.Suit
import com.selvozo.market.data.models.SuitCate
import com.selvozo.market.data.models.TeamData
import com.selvozo.market.data.models.TeamMember
import com.selvozo.market.data.models.TenpaySign
import com.selvozo.market.data.models.WechatAuth
import com.selvozo.market.data.models.WxCustomer

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

@JvmSuppressWildcards
interface LaravelService {

    /**
     * Answers with an Order, which is the same payload type createOrder returns, rather than a
     * plain success flag.
     */
    @Multipart
    @POST("/api/app/recharge")
    fun recharge(@Part("param") param: ApiParam<Any>): Observable<Res<Order>>

    /**
     * Only a Boolean comes back in the envelope. Entries under the related cashing path are read
     * back page by page through getCashingList as DrawLog records.
     */
    @Multipart
    @POST("/api/app/cashing")
    fun withdraw(@Part("param") param: ApiParam<Any>): Observable<Res<Boolean>>

    /**
     * getBank and bindBank both return a Bank, so a caller can take the bound account straight
     * from the bind reply without making a second getBank request.
     */
    @Multipart
    @POST("/api/app/getBank")
    fun getBank(@Part("param") param: ApiParam<Any>): Observable<Res<Bank>>

    @Multipart
    @POST("/api/app/bankBind")
    fun bindBank(@Part("param") param: ApiParam<Any>): Observable<Res<Bank>>

    /**
     * The reply holds one PageData page of BalanceLog entries. The caller chooses that page only
     * through what it puts in param.
     */
    @Multipart
    @POST("/api/app/transactions")
    fun getTransactions(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<BalanceLog>>>

    @Multipart
    @POST("/api/app/cashingList")
    fun getCashingList(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<DrawLog>>>

    @Multipart
    @POST("/api/app/wechatChannel")
    fun getWechatChannel(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    /**
     * This returns the complete List in one reply, unlike getScanCustomers below, which returns
     * PageData pages.
     */
    @Multipart
    @POST("/api/app/orderCustomers")
    fun getOrderCustomers(@Part("param") param: ApiParam<Any>): Observable<Res<List<OrderCustomer>>>

    @Multipart
    @POST("/api/app/scanCustomers")
    fun getScanCustomers(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<WxCustomer>>>

    @Multipart
    @POST("/api/app/teamOrderTotal")
    fun getTeamOrderTotal(@Part("param") param: ApiParam<Any>): Observable<Res<TeamData>>

    /**
     * Write endpoints such as this one and addTeamMember return a String payload, which this
     * interface passes through without interpreting it.
     */
    @Multipart
    @POST("/api/app/team_contribution_set")
    fun setTeamContribution(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/teams")
    fun getTeams(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<TeamMember>>>

    @Multipart
    @POST("/api/app/teamMemberAdd")
    fun addTeamMember(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/coupon_validate")
    fun validateCoupon(@Part("param") param: ApiParam<Any>): Observable<Res<Coupon>>

    /**
     * The Order returned here is the same type that recharge, getOrders and the designer listings
     * return.
     */
    @Multipart
    @POST("/api/app/orderCreate")
    fun createOrder(@Part("param") param: ApiParam<Any>): Observable<Res<Order>>

    @Multipart
    @POST("/api/app/orders")
    fun getOrders(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Order>>>

    @Multipart
    @POST("/api/app/orderDetails")
    fun getOrderDetails(@Part("param") param: ApiParam<Any>): Observable<Res<OrderDetail>>

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path.
     * Paths that start with "/" replace that path from the host root instead. The two forms reach
     * the same endpoint only when the base URL has no path segment of its own.
     */
    @Multipart
    @POST("api/app/ordersUnPaid")
    fun getUnpaidOrderCount(@Part("param") param: ApiParam<Any>): Observable<Res<Int>>

    @Multipart
    @POST("api/app/orderProgress")
    fun getOrderProgress(@Part("param") param: ApiParam<Any>): Observable<Res<List<OrderLog>>>

    @Multipart
    @POST("api/app/orderCancel")
    fun cancelOrder(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("api/app/orderDateEdit")
    fun editOrderDate(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    /**
     * getTenpaySign and getPaySign post to the same paySign endpoint. Retrofit picks the response
     * converter from the declared return type, so the same kind of reply is decoded here into a
     * structured TenpaySign.
     */
    @Multipart
    @POST("/api/app/paySign")
    fun getTenpaySign(@Part("param") param: ApiParam<Any>): Observable<Res<TenpaySign>>

    /**
     * Same endpoint as getTenpaySign, but the payload is kept as a plain String rather than mapped
     * to a type.
     */
    @Multipart
    @POST("/api/app/paySign")
    fun getPaySign(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/balancePay")
    fun payByBalance(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/pingAnBind")
    fun bindPingAn(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/pingAnCards")
    fun getPingAnCards(@Part("param") param: ApiParam<Any>): Observable<Res<List<QuickPaymentCard>>>

    @Multipart
    @POST("/api/app/home")
    fun getHome(@Part("param") param: ApiParam<Any>): Observable<Res<List<HomeData>>>

    /**
     * The part name embeds escaped quotes, so the Content-Disposition header that Retrofit builds
     * reads name="avatar"; filename="avatar.jpg". The server therefore sees a file field rather
     * than a plain form value. The RequestBody is sent as given, with no converter applied, so its
     * media type and bytes come entirely from the caller.
     */
    @Multipart
    @POST("/api/app/avatarUploader")
    fun uploadAvatar(
            @Part("param") param: ApiParam<Any>,
            @Part("avatar\"; filename=\"avatar.jpg") body: RequestBody
    ): Observable<Res<String>>

    /**
     * Both sides of the buyer's ID card; param holds the buyer's id and the field ("idc").
     */
    @Multipart
    @POST("/api/app/idcUploader")
    fun uploadIdCard(
            @Part("param") param: ApiParam<Any>,
            @Part("front\"; filename=\"front.jpg") front: RequestBody,
            @Part("back\"; filename=\"back.jpg") back: RequestBody
    ): Observable<Res<String>>

    /**
     * Returns an Int payload rather than the String that most write endpoints here return.
     */
    @Multipart
    @POST("api/app/article_hit")
    fun hitArticle(@Part("param") param: ApiParam<Any>): Observable<Res<Int>>

    @Multipart
    @POST("api/app/article_share_update")
    fun updateArticleShare(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    /**
     * Kotlin callers may write serviceLog() with no argument. The compiler-generated default
     * helper calls ApiParam.create() on the caller's side before the Retrofit proxy is invoked,
     * because Retrofit itself never sees Kotlin default values. Callers from Java must always pass
     * param.
     */
    @Multipart
    @POST("api/app/admin_designer_histories")
    fun serviceLog(@Part("param") param: ApiParam<Any> = ApiParam.create()): Observable<Res<List<ServiceLog>>>

    @Multipart
    @POST("/api/app/pingAnMsg")
    fun getPingAnMsg(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/pingAnPay")
    fun payPingAn(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    /**
     * Lists designers as a PageData page. getDesignerView and getDesignerChosen below return Order
     * pages, even though their paths name designers.
     */
    @Multipart
    @POST("/api/app/admin_designers")
    fun getDesigners(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Designer>>>

    @Multipart
    @POST("/api/app/admin_designer_view")
    fun getDesignerView(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Order>>>

    @Multipart
    @POST("/api/app/admin_designer_chose")
    fun getDesignerChosen(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Order>>>

    @Multipart
    @POST("/api/app/service_explain")
    fun getServiceExplain(@Part("param") param: ApiParam<Any>): Observable<Res<Doc>>

    @Multipart
    @POST("/api/app/professionals")
    fun getProfessionals(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Professor>>>

    @Multipart
    @POST("/api/app/professional_hit")
    fun hitProfessional(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/doc")
    fun getDoc(@Part("param") param: ApiParam<Any>): Observable<Res<Doc>>

    /**
     * The FAQ list comes back whole as Doc entries, the same type getDoc and getServiceExplain
     * return one at a time.
     */
    @Multipart
    @POST("/api/app/services")
    fun faq(@Part("param") param: ApiParam<Any> = ApiParam.create()): Observable<Res<List<Doc>>>

    @Multipart
    @POST("/api/app/service_view")
    fun getServiceView(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    /**
     * Like the other methods with a default, a Kotlin caller can omit param. The tags then arrive
     * as a single unpaged List.
     */
    @Multipart
    @POST("/api/app/article_attributes")
    fun docTags(@Part("param") param: ApiParam<Any> = ApiParam.create()): Observable<Res<List<DocTag>>>

    @Multipart
    @POST("/api/app/articles")
    fun getArticles(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Doc>>>

    @Multipart
    @POST("/api/app/addressBookUploader")
    fun uploadAddressBook(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/newsView")
    fun getNewsView(@Part("param") param: ApiParam<Any>): Observable<Res<GetuiMsg>>

    @Multipart
    @POST("/api/app/defaultAvatar")
    fun getDefaultAvatars(@Part("param") param: ApiParam<Any>): Observable<Res<List<String>>>

    /**
     * Returns an SmsCode object. validateCode is the separate call that submits the code back and
     * gets only a String payload.
     */
    @Multipart
    @POST("/api/app/getMobileCode")
    fun getMobileCode(@Part("param") param: ApiParam<Any>): Observable<Res<SmsCode>>

    @Multipart
    @POST("/api/app/code_validate")
    fun validateCode(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    /**
     * This is a relative path with a defaulted param, so a bare config() call from Kotlin fetches
     * the ApiConf.
     */
    @Multipart
    @POST("api/app/config")
    fun config(@Part("param") param: ApiParam<Any> = ApiParam.create()): Observable<Res<ApiConf>>

    @Multipart
    @POST("api/app/productNames")
    fun getProductNames(@Part("param") param: ApiParam<Any>): Observable<Res<List<ProductName>>>

    @Multipart
    @POST("api/app/inner_buy")
    fun innerBuy(@Part("param") param: ApiParam<Any> = ApiParam.create()): Observable<Res<InnerBuy>>

    @Multipart
    @POST("api/app/inner_buy_signUp")
    fun signUpInnerBuy(@Part("param") param: ApiParam<Any>): Observable<Res<InnerBuyOrder>>

    @Multipart
    @POST("api/app/inner_buy_orders")
    fun innerBuyOrders(@Part("param") param: ApiParam<Any> = ApiParam.create()): Observable<Res<PageData<InnerBuyOrder>>>

    /**
     * The payload is a Map from String keys to lists of ProductSale. The grouping and the meaning
     * of each key come entirely from the server reply.
     */
    @Multipart
    @POST("api/app/products_panic")
    fun productSales(@Part("param") param: ApiParam<Any> = ApiParam.create()): Observable<Res<Map<String, List<ProductSale>>>>

    @Multipart
    @POST("api/app/companies")
    fun getCompanies(@Part("param") param: ApiParam<Any>): Observable<Res<List<CompanyStore>>>

    @Multipart
    @POST("api/app/article_praise")
    fun praiseArticle(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/packageCategories")
    fun getPackageCategories(@Part("param") param: ApiParam<Any>): Observable<Res<List<SuitCate>>>

    @Multipart
    @POST("/api/app/packageDisplay")
    fun getPackageDisplay(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Suit>>>

    @Multipart
    @POST("/api/app/packages")
    fun getPackages(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Suit>>>

    @Multipart
    @POST("/api/app/packageHit")
    fun hitPackage(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/categories")
    fun getCategories(@Part("param") param: ApiParam<Any>): Observable<Res<List<Category>>>

    @Multipart
    @POST("/api/app/products_hot_category")
    fun hotCate(@Part("param") param: ApiParam<Any> = ApiParam.create()): Observable<Res<List<Category>>>

    @Multipart
    @POST("/api/app/cateBrands")
    fun getCateBrands(@Part("param") param: ApiParam<Any>): Observable<Res<List<CateBrand>>>

    /**
     * getProducts and getHotProducts both return PageData pages of Product. getProductDetails
     * returns a single Product, which is the same type used by the list endpoints.
     */
    @Multipart
    @POST("/api/app/products")
    fun getProducts(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Product>>>

    @Multipart
    @POST("/api/app/products_hot")
    fun getHotProducts(@Part("param") param: ApiParam<Any>): Observable<Res<PageData<Product>>>

    @Multipart
    @POST("/api/app/productDetails")
    fun getProductDetails(@Part("param") param: ApiParam<Any>): Observable<Res<Product>>

    @Multipart
    @POST("/api/app/product_praise")
    fun praiseProduct(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    /**
     * Favorites come back as Product records, while setFavorite returns a Favorite object
     * describing the toggled state.
     */
    @Multipart
    @POST("/api/app/favorites")
    fun getFavorites(@Part("param") param: ApiParam<Any>): Observable<Res<List<Product>>>

    @Multipart
    @POST("/api/app/setFavorite")
    fun setFavorite(@Part("param") param: ApiParam<Any>): Observable<Res<Favorite>>

    /**
     * The reply is a fresh List of Product records for the items described in param. Any local
     * cart contents need to be reconciled against this list by the caller.
     */
    @Multipart
    @POST("/api/app/refreshCarts")
    fun refreshCarts(@Part("param") param: ApiParam<Any>): Observable<Res<List<Product>>>

    @Multipart
    @POST("/api/app/wechatAuth")
    fun authWechat(@Part("param") param: ApiParam<Any>): Observable<Res<WechatAuth>>

    @Multipart
    @POST("/api/app/buyerWechatBind")
    fun bindBuyerWechat(@Part("param") param: ApiParam<Any>): Observable<Res<Buyer>>

    /**
     * register, login, bindBuyerWechat, getBuyer and updateBuyer all return the same Buyer type,
     * so one handler can process any of their replies.
     */
    @Multipart
    @POST("/api/app/register")
    fun register(@Part("param") param: ApiParam<Any>): Observable<Res<Buyer>>

    @Multipart
    @POST("/api/app/pwdReset")
    fun resetPassword(@Part("param") param: ApiParam<Any>): Observable<Res<String>>

    @Multipart
    @POST("/api/app/login")
    fun login(@Part("param") param: ApiParam<Any>): Observable<Res<Buyer>>

    @Multipart
    @POST("/api/app/buyer")
    fun getBuyer(@Part("param") param: ApiParam<Any>): Observable<Res<Buyer>>

    @Multipart
    @POST("/api/app/BuyerUpdate")
    fun updateBuyer(@Part("param") param: ApiParam<Any>): Observable<Res<Buyer>>

    @Multipart
    @POST("/api/app/lastVerify")
    fun getLastVerify(@Part("param") param: ApiParam<Any>): Observable<Res<BuyerVerify>>

    @Multipart
    @POST("/api/app/cities")
    fun getCities(@Part("param") param: ApiParam<Any>): Observable<Res<List<City>>>

    /**
     * The balance is decoded as a Double, so amounts are binary floating-point values rather than
     * exact decimals.
     */
    @Multipart
    @POST("/api/app/getBalance")
    fun getBalance(@Part("param") param: ApiParam<Any>): Observable<Res<Double>>

    /**
     * Returns a Buyer, the same payload type as getBuyer, even though the path names accounts.
     */
    @Multipart
    @POST("/api/app/accounts")
    fun getAccounts(@Part("param") param: ApiParam<Any>): Observable<Res<Buyer>>
}
