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

import f.a.b_2
import f.a.x

import j.w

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
     * Every path starts with "/", so Retrofit resolves it against the host of the base URL and
     * drops any path the base URL carries.
     */
    @GET("/v1/users/me")
    fun getUser(): x<User>

    @POST("/v1/users")
    fun updateUser(@Body user: UpdateUser): x<User>

    @GET("/v1/secure")
    fun getSecureKey(): x<SecureResponse>

    /**
     * The server receives appPrefix under the key clientType; the query keys, not the Kotlin
     * parameter names, are what it sees.
     */
    @GET("/v1/properties")
    fun getProperties(@Query("clientType") appPrefix: Int, @Query("locale") currentLocale: String): x<Properties>

    @GET("/v1/force_update")
    fun getUpgradeInfo(): x<UpgradeResponse>

    @GET("/v1/random_code")
    fun getGetShowRandomCode(): x<RandomCodeResponse>

    /**
     * requestId is sent under the key lastAccessAt.
     */
    @GET("/v1/users/search")
    fun searchUser(@Query("nickname") nickName: String, @Query("lastAccessAt") requestId: Long): x<List<User>>

    @GET("/v1/friends/list")
    fun getFriendList(): x<List<FriendRequest>>

    /**
     * The friend calls send the id as a query parameter even on POST, so the request body stays
     * empty.
     */
    @POST("/v1/friends/request")
    fun requestFriend(@Query("friendUserId") targetUserId: String): b_2

    @POST("/v1/friends/accept")
    fun acceptFriend(@Query("friendUserId") targetUserId: String): b_2

    @POST("/v1/friends/delete")
    fun deleteFriend(@Query("friendUserId") targetUserId: String): b_2

    @Multipart
    @POST("/v2/image/send")
    fun sendImage(
            @Part("partnerUserId") receiveUserId: String,
            @Part("partnerToken") receiveToken: String,
            @Part("stamp") timestamp: String,
            @Part image: w.b_2?
    ): b_2

    @Multipart
    @POST("/v2/audio/send")
    fun sendVoice(
            @Part("partnerUserId") receiverId: String,
            @Part("partnerToken") token: String,
            @Part("stamp") stamp: String,
            @Part voice: w.b_2
    ): b_2

    /**
     * Both the video and its thumbnail are required here, unlike the nullable image in sendImage.
     */
    @Multipart
    @POST("/v2/video/send")
    fun sendVideo(
            @Part("partnerUserId") receiverId: String,
            @Part("partnerToken") token: String,
            @Part("stamp") stamp: String,
            @Part video: w.b_2,
            @Part thumbnail: w.b_2
    ): b_2

    @POST("/v2/message/send")
    fun sendChat(@Body message: Chat): b_2

    @POST("/v1/typing")
    fun typing(@Body typing: Typing): b_2

    @POST("/v1/bot-check")
    fun sendBotCheck(@Body botDetection: BotCheck): b_2

    @GET("/v1/friends")
    fun getFriendInfo(@Query("friendUserId") targetUserId: String): x<User>

    @GET("/v1/country")
    fun getCountryList(): x<CountryResponse>

    /**
     * The message text travels in the query string, so it is URL-encoded and adds to the URL
     * length.
     */
    @POST("/v1/users/send_message")
    fun sendMessageByFindFriend(
            @Query("receiveUserId") targetUserId: String,
            @Query("message") message: String
    ): b_2

    @POST("/v1/openchat/send_message")
    fun sendMessageByOpenChat(
            @Query("receiveUserId") targetUserId: String,
            @Query("message") message: String
    ): b_2

    @POST("/v1/users/reconnect")
    fun reconnectPartner(
            @Query("receiveUserId") targetUserId: String,
            @Query("message") message: String
    ): b_2

    @POST("/v1/report")
    fun reportPartner(@Body partnerReport: Report): b_2

    @POST("/v1/report/macro")
    fun reportMacro(@Body macro: ReportMacro): b_2

    @POST("/v1/report/first_message")
    fun reportFirstMessage(@Query("message") message: String): b_2

    /**
     * requestId is sent under the key openChatId and language under locale.
     */
    @GET("/v1/openchat/list")
    fun getOpenChatList(
            @Query("openChatId") requestId: Long,
            @Query("locale") language: String
    ): x<List<OpenChat>>

    @POST("/v1/openchat/create")
    fun createOpenChat(@Body openChat: AddOpenChat): x<OpenChat>

    @POST("/v1/openchat/delete")
    fun deleteOpenChat(@Query("openChatId") openChatId: Long): b_2

    @POST("/v1/openchat/report")
    fun reportOpenChat(
            @Query("openChatId") openChatId: Long,
            @Query("reportUserId") targetUserId: String,
            @Query("reportReasonType") reasonType: Int,
            @Query("message") message: String
    ): b_2

    /**
     * This key is snake case, unlike the camel-case keys elsewhere.
     */
    @POST("/v1/users/premium")
    fun purchaseItem(@Query("premium_type") type: Int): x<User>

    @POST("/v1/users/change/exposure")
    fun sendSearchExposure(@Query("exposure") exposure: Boolean): b_2

    @POST("/v1/users/change/nickname")
    fun modifyNickName(@Query("nickName") nickName: String): x<User>

    @POST("/v1/users/sign_out")
    fun signOut(
            @Query("reasonType") reasonType: Int,
            @Query("reasonMessage") reasonMessage: String
    ): x<SignOutResponse>

    @GET("/v1/product/list")
    fun getProductList(): x<List<Product>>

    @POST("/v1/point/save")
    fun sendPointInfo(@Body pointInfo: PointInfo): x<SavePointResponse>

    /**
     * priority is sent under the key id.
     */
    @POST("/v1/ad_click")
    fun sendClickAd(@Query("id") priority: Long): b_2

    @POST("/v1/point/validation")
    fun checkPointValidation(
            @Query("packageName") packageName: String,
            @Query("productId") productId: String,
            @Query("token") purchaseToken: String,
            @Query("orderId") orderId: String,
            @Query("purchaseTime") purchaseTime: Long?
    ): x<PointValidationResponse>

    /**
     * The argument is sent as purchaseTime.
     */
    @POST("/v1/country/purchase")
    fun purchaseLanguage(@Query("purchaseTime") type: Long): x<CountryPurchaseResponse>

    @GET("/v1/point/properties")
    fun getPointProperties(): x<List<PointProperty>>

    @POST("/v1/users/recovery")
    fun recoverAccount(@Body recoveryRequest: RequestRecovery): b_2

    @POST("/v1/users/code")
    fun getRecoveryCode(): x<RecoveryCode>

    @GET("/v1/event/starplus")
    fun getStarPlus(): x<List<Int>>

    @POST("/v1/event/attend")
    fun sendAttendanceEvent(@Query("timeZoneId") timeZoneId: String): x<AttendanceEvent>

    @POST("/v1/point/consume")
    fun consumePoint(@Query("point") point: Int) : b_2
}
