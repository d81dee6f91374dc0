/*
 * Declares the app's REST endpoints as a Retrofit interface, and ApiClient builds its
 * implementation, so every call here goes out with that client's headers and base URL. Reads
 * return an RxJava Single that emits one decoded model. Actions return a Completable, which only
 * signals success or failure. Nothing is sent until the returned value is subscribed, for example
 * with the BaseObserver from ObserverBuilder.toObserver, which implements both observer types.
 * Paths start with a slash, so Retrofit resolves them against the host of the base URL and drops
 * any path the base URL carries.
 */
package com.solnetro.base.api

import com.solnetro.base.model.AddOpenChat
import com.solnetro.base.model.AttendanceEvent
import com.solnetro.base.model.BotCheck
import com.solnetro.base.model.Chat
import com.solnetro.base.model.CountryPurchaseResponse
import com.solnetro.base.model.CountryResponse
import com.solnetro.base.model.FriendRequest
import com.solnetro.base.model.OpenChat
import com.solnetro.base.model.PointInfo
import com.solnetro.base.model.PointProperty
import com.solnetro.base.model.PointValidationResponse
import com.solnetro.base.model.Product
import com.solnetro.base.model.Properties
import com.solnetro.base.model.RandomCodeResponse
import com.solnetro.base.model.RecoveryCode
import com.solnetro.base.model.Report
import com.solnetro.base.model.ReportMacro
import com.solnetro.base.model.RequestRecovery
import com.solnetro.base.model.SavePointResponse
import com.solnetro.base.model.SecureResponse
import com.solnetro.base.model.SignOutResponse
import com.solnetro.base.model.Typing
import com.solnetro.base.model.UpdateUser
import com.solnetro.base.model.UpgradeResponse
import com.solnetro.base.model.User

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Main API service interface
 */
interface APIService {

    /**
     * Carries no parameters, so this request differs from others only by the headers that
     * ApiClient adds.
     */
    @GET("/v1/users/me")
    fun getUser(): Single<User>

    @POST("/v1/users")
    fun updateUser(@Body user: UpdateUser): Single<User>

    @GET("/v1/secure")
    fun getSecureKey(): Single<SecureResponse>

    /**
     * Both values go in the query string; for example appPrefix 3 and locale "en" produce
     * /v1/properties?clientType=3&locale=en.
     */
    @GET("/v1/properties")
    fun getProperties(@Query("clientType") appPrefix: Int, @Query("locale") currentLocale: String): Single<Properties>

    @GET("/v1/force_update")
    fun getUpgradeInfo(): Single<UpgradeResponse>

    @GET("/v1/random_code")
    fun getGetShowRandomCode(): Single<RandomCodeResponse>

    /**
     * The requestId argument is sent under the lastAccessAt key, and Retrofit URL-encodes the
     * nickname.
     */
    @GET("/v1/users/search")
    fun searchUser(@Query("nickname") nickName: String, @Query("lastAccessAt") requestId: Long): Single<List<User>>

    @GET("/v1/friends/list")
    fun getFriendList(): Single<List<FriendRequest>>

    /**
     * Although this is a POST, the friend id travels as a query parameter and the body is empty;
     * the accept and delete calls below have the same shape.
     */
    @POST("/v1/friends/request")
    fun requestFriend(@Query("friendUserId") targetUserId: String): Completable

    @POST("/v1/friends/accept")
    fun acceptFriend(@Query("friendUserId") targetUserId: String): Completable

    @POST("/v1/friends/delete")
    fun deleteFriend(@Query("friendUserId") targetUserId: String): Completable

    @Multipart
    @POST("/v2/image/send")
    fun sendImage(
            @Part("partnerUserId") receiveUserId: String,
            @Part("partnerToken") receiveToken: String,
            @Part("stamp") timestamp: String,
            @Part image: MultipartBody.Part?
    ): Completable

    @Multipart
    @POST("/v2/audio/send")
    fun sendVoice(
            @Part("partnerUserId") receiverId: String,
            @Part("partnerToken") token: String,
            @Part("stamp") stamp: String,
            @Part voice: MultipartBody.Part
    ): Completable

    /**
     * Sends two file sections, video and thumbnail, in one request; neither part is nullable, so
     * callers must supply a thumbnail.
     */
    @Multipart
    @POST("/v2/video/send")
    fun sendVideo(
            @Part("partnerUserId") receiverId: String,
            @Part("partnerToken") token: String,
            @Part("stamp") stamp: String,
            @Part video: MultipartBody.Part,
            @Part thumbnail: MultipartBody.Part
    ): Completable

    /**
     * The Gson converter configured in ApiClient serializes the Chat object to the JSON body.
     */
    @POST("/v2/message/send")
    fun sendChat(@Body message: Chat): Completable

    @POST("/v1/typing")
    fun typing(@Body typing: Typing): Completable

    @POST("/v1/bot-check")
    fun sendBotCheck(@Body botDetection: BotCheck): Completable

    @GET("/v1/friends")
    fun getFriendInfo(@Query("friendUserId") targetUserId: String): Single<User>

    @GET("/v1/country")
    fun getCountryList(): Single<CountryResponse>

    /**
     * The message text goes in the URL query string, not the body, so long messages make the URL
     * longer; the two calls below use the same layout.
     */
    @POST("/v1/users/send_message")
    fun sendMessageByFindFriend(
            @Query("receiveUserId") targetUserId: String,
            @Query("message") message: String
    ): Completable

    @POST("/v1/openchat/send_message")
    fun sendMessageByOpenChat(
            @Query("receiveUserId") targetUserId: String,
            @Query("message") message: String
    ): Completable

    @POST("/v1/users/reconnect")
    fun reconnectPartner(
            @Query("receiveUserId") targetUserId: String,
            @Query("message") message: String
    ): Completable

    @POST("/v1/report")
    fun reportPartner(@Body partnerReport: Report): Completable

    @POST("/v1/report/macro")
    fun reportMacro(@Body macro: ReportMacro): Completable

    @POST("/v1/report/first_message")
    fun reportFirstMessage(@Query("message") message: String): Completable

    /**
     * The requestId argument is sent as openChatId, and language is sent as locale.
     */
    @GET("/v1/openchat/list")
    fun getOpenChatList(
            @Query("openChatId") requestId: Long,
            @Query("locale") language: String
    ): Single<List<OpenChat>>

    @POST("/v1/openchat/create")
    fun createOpenChat(@Body openChat: AddOpenChat): Single<OpenChat>

    @POST("/v1/openchat/delete")
    fun deleteOpenChat(@Query("openChatId") openChatId: Long): Completable

    @POST("/v1/openchat/report")
    fun reportOpenChat(
            @Query("openChatId") openChatId: Long,
            @Query("reportUserId") targetUserId: String,
            @Query("reportReasonType") reasonType: Int,
            @Query("message") message: String
    ): Completable

    /**
     * Returns the updated User, so callers can refresh local state from the response without
     * fetching it again.
     */
    @POST("/v1/users/premium")
    fun purchaseItem(@Query("premium_type") type: Int): Single<User>

    /**
     * A Boolean query value is written with toString, which gives exposure=true or exposure=false.
     */
    @POST("/v1/users/change/exposure")
    fun sendSearchExposure(@Query("exposure") exposure: Boolean): Completable

    @POST("/v1/users/change/nickname")
    fun modifyNickName(@Query("nickName") nickName: String): Single<User>

    @POST("/v1/users/sign_out")
    fun signOut(
            @Query("reasonType") reasonType: Int,
            @Query("reasonMessage") reasonMessage: String
    ): Single<SignOutResponse>

    @GET("/v1/product/list")
    fun getProductList(): Single<List<Product>>

    @POST("/v1/point/save")
    fun sendPointInfo(@Body pointInfo: PointInfo): Single<SavePointResponse>

    @POST("/v1/ad_click")
    fun sendClickAd(@Query("id") priority: Long): Completable

    /**
     * When purchaseTime is null, Retrofit leaves that parameter out of the query string instead of
     * sending an empty value.
     */
    @POST("/v1/point/validation")
    fun checkPointValidation(
            @Query("packageName") packageName: String,
            @Query("productId") productId: String,
            @Query("token") purchaseToken: String,
            @Query("orderId") orderId: String,
            @Query("purchaseTime") purchaseTime: Long?
    ): Single<PointValidationResponse>

    /**
     * The argument named type is sent under the purchaseTime key.
     */
    @POST("/v1/country/purchase")
    fun purchaseLanguage(@Query("purchaseTime") type: Long): Single<CountryPurchaseResponse>

    @GET("/v1/point/properties")
    fun getPointProperties(): Single<List<PointProperty>>

    @POST("/v1/users/recovery")
    fun recoverAccount(@Body recoveryRequest: RequestRecovery): Completable

    @POST("/v1/users/code")
    fun getRecoveryCode(): Single<RecoveryCode>

    @GET("/v1/event/starplus")
    fun getStarPlus(): Single<List<Int>>

    @POST("/v1/event/attend")
    fun sendAttendanceEvent(@Query("timeZoneId") timeZoneId: String): Single<AttendanceEvent>

    /**
     * Completes without a body; a non-2xx status reaches onError as an HttpException, which
     * BaseObserver routes to handleApiError.
     */
    @POST("/v1/point/consume")
    fun consumePoint(@Query("point") point: Int) : Completable
}
