// Stand-in for the app's two servers (APIService at AppConfig.baseUrl, MatchAPIService at
// AppConfig.matchUrl) and for FCM's sending side, none of which can be had here: the state kept in
// memory and every endpoint the two services declare. Replies and bodies go through the app's
// model classes, so the JSON keys are theirs.
package com.solnetro.randomtalk.server

import app.push.PushKeys
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.solnetro.base.model.AddOpenChat
import com.solnetro.base.model.AttendanceEvent
import com.solnetro.base.model.BotCheck
import com.solnetro.base.model.Chat
import com.solnetro.base.model.CountryPurchaseResponse
import com.solnetro.base.model.CountryResponse
import com.solnetro.base.model.Disconnect
import com.solnetro.base.model.Event
import com.solnetro.base.model.FriendRequest
import com.solnetro.base.model.Gender
import com.solnetro.base.model.NotiBanner
import com.solnetro.base.model.OpenChat
import com.solnetro.base.model.PointInfo
import com.solnetro.base.model.PointProperty
import com.solnetro.base.model.PointProperty.Status
import com.solnetro.base.model.Product
import com.solnetro.base.model.Properties
import com.solnetro.base.model.RandomCodeResponse
import com.solnetro.base.model.RecoveryCode
import com.solnetro.base.model.Report
import com.solnetro.base.model.ReportMacro
import com.solnetro.base.model.RequestRecovery
import com.solnetro.base.model.SaveMessage
import com.solnetro.base.model.SavePointResponse
import com.solnetro.base.model.SecureResponse
import com.solnetro.base.model.SignOutResponse
import com.solnetro.base.model.Typing
import com.solnetro.base.model.UpdateUser
import com.solnetro.base.model.UpgradeResponse
import com.solnetro.base.model.User
import com.solnetro.base.model.UserInfo
import java.lang.reflect.Modifier
import java.security.SecureRandom
import java.time.DateTimeException
import java.time.LocalDate
import java.time.ZoneId

/** HTTP status of a sign-up refused during the re-join wait; the message is the re-join time (epoch ms). */
const val REJOIN_CODE = 409
/** HTTP status of a refused purchase validation. */
const val INVALID_PURCHASE_CODE = 402
private const val PAGE = 20
private const val DAY = 86_400_000L

class Account(val userId: String, var uuid: String, var token: String) {
    var nickName: String? = null
    var gender = Gender.Anyone
    var locale: String? = null
    var profileUrl: String? = null
    var point = 0
    var friendsMax = 0
    var chatMax = 0
    var exposure = true
    var lastAccessAt = 0L
    var signedOut = false
    var signOutReason: String? = null
    val friends = linkedSetOf<String>()
    val requestsFrom = linkedSetOf<String>()
    val reportedBy = linkedSetOf<String>()
    val reports = mutableListOf<String>()
    val firstMessageReports = mutableListOf<String>()
    var macroReports = 0
    val savedMessages = mutableListOf<String>()
    val earned = mutableListOf<String>()
    var connectsSinceCheck = 0
    var botFailed = false
    var botFails = 0
    var languageUntil = 0L
    var attendedOn: LocalDate? = null
    var secureKey: String? = null
    var removedOpenChats = 0L
}

class Cost(val point: Int, val day: Int = 0)
class Banner(val id: Long, val type: NotiBanner.BannerType, val contents: String, val link: String? = null)
class ShopItem(val productId: String, val point: Int, val starPlusBonus: Int)

/** The stand-in's tables; tests may change them. */
class Config {
    var showAds = false
    var unityAdInterval = 30
    var minAppVersion = 0
    var popupUrl: String? = null
    var randomCodeCount = 5
    var reportInterceptCount = 5
    var reportAlertCount = 3
    val events = mutableListOf(Event.EventType.Attendance)
    /** A banner without a link links to the stand-in itself. */
    val banners = mutableListOf(Banner(1, NotiBanner.BannerType.Text, "Be kind to your chat partners."))
    val pointTable = linkedMapOf(
        Status.SendMessageForNewFriend to Cost(10), Status.GenderSelect to Cost(10), Status.ChatReconnect to Cost(10),
        Status.IncreaseFriend to Cost(100), Status.IncreaseChatRoom to Cost(100),
        Status.LanguageOneDay to Cost(30, 1), Status.LanguageSevenDay to Cost(150, 7))
    var signUpPoint = 50
    var attendancePoint = 10
    var friendsMax = 20
    var chatMax = 10
    var premiumStep = 5
    val languages = mutableListOf("GLOBAL", "en", "ko", "ja", "zh", "es", "fr", "de", "pt", "ru")
    val products = mutableListOf(ShopItem("point_100", 100, 10), ShopItem("point_500", 500, 20), ShopItem("point_1000", 1000, 30))
    val forbiddenWords = mutableListOf("spam")
    var openChatReportLimit = 3
}

internal class ServerState(private val server: ServerStandIn) {
    private class Waiting(val user: Account, val gender: Gender, val wish: Gender)
    private class Post(val id: Long, val owner: Account, val title: String, val country: String, val profileId: Long, val profileUrl: String?, val createdAt: Long) {
        val reporters = mutableSetOf<String>()
    }

    private val gson = Gson()
    private val random = SecureRandom()
    val config = Config()
    private val accounts = linkedMapOf<String, Account>()
    private val aliases = mutableMapOf<String, String>()
    private val rejoinAt = mutableMapOf<String, Long>()
    private val recoveryCodes = mutableMapOf<String, String>()
    private val queues = mutableMapOf<String, MutableList<Map<String, String>>>()
    val files = mutableMapOf<String, Pair<String, ByteArray>>()
    private val waiting = mutableListOf<Waiting>()
    private val pairs = mutableMapOf<String, String>()
    private val posts = sortedMapOf<Long, Post>()
    val adClicks = mutableMapOf<Long, Int>()
    private var nextUserId = 1001L
    private var nextPostId = 1L
    private var nextFileId = 1L
    private var clock = 0L

    val routes: Map<String, ServerStandIn.Call.() -> Any?> = mapOf(
        // account
        "POST /v1/users" to { signUpOrUpdate(this) },
        "GET /v1/users/me" to { userJson(me, true) },
        "GET /v1/friends" to { userJson(target(q("friendUserId")), false) },
        "POST /v1/users/change/nickname" to { me.nickName = q("nickName").trim().ifEmpty { refuse(400, "empty nickname") }; userJson(me, true) },
        "POST /v1/users/change/exposure" to { me.exposure = q("exposure").toBoolean(); null },
        "GET /v1/users/search" to { search(this) },
        "POST /v1/users/sign_out" to { signOut(me, "${q("reasonType")}: ${qOrNull("reasonMessage").orEmpty()}") },
        "POST /v1/users/code" to {
            val code = (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
            recoveryCodes.values.remove(me.userId)
            recoveryCodes[code] = me.userId
            model(RecoveryCode::class.java, "code" to code)
        },
        "POST /v1/users/recovery" to {
            val code = json(RequestRecovery::class.java).s("code")?.trim()?.uppercase().orEmpty().ifEmpty { refuse(400, "empty code") }
            val account = find(recoveryCodes[code]) ?: refuse(404, "wrong code")
            recoveryCodes.remove(code)
            header("uuid").takeIf { it.isNotEmpty() }?.let { account.uuid = it }
            caller(this)?.takeIf { it !== account }?.let { old -> old.signedOut = true; aliases[old.userId] = account.userId }
            null
        },
        "GET /v1/secure" to { model(SecureResponse::class.java, "key" to (me.secureKey ?: (1..16).joinToString("") { "%02x".format(random.nextInt(256)) }.also { me.secureKey = it })) },
        "GET /v1/properties" to { properties() },
        "GET /v1/force_update" to { model(UpgradeResponse::class.java, "needUpdate" to ((header("app-version").toIntOrNull() ?: 0) < config.minAppVersion)) },
        "GET /v1/country" to { countries(me, header("language")) },
        "POST /v1/country/purchase" to {
            val ms = q("purchaseTime").toLong()
            val status = listOf(Status.LanguageOneDay, Status.LanguageSevenDay).firstOrNull { config.pointTable[it]?.let { c -> c.day * DAY == ms } == true }
                ?: refuse(400, "no language package of that length")
            charge(me, cost(status))
            me.languageUntil = maxOf(now(), me.languageUntil) + ms
            model(CountryPurchaseResponse::class.java, "point" to me.point)
        },
        // friends
        "GET /v1/friends/list" to {
            array(me.friends.mapNotNull { accounts[it] }.map {
                model(FriendRequest::class.java, "friendUserId" to it.userId, "nickName" to it.nickName, "signOut" to it.signedOut, "profileUrl" to it.profileUrl)
            })
        },
        "POST /v1/friends/request" to {
            val to = target(q("friendUserId"))
            if (to === me) refuse(400, "cannot befriend yourself")
            if (to.userId in me.friends) refuse(400, "already a friend")
            to.requestsFrom += me.userId
            push(to, PushKeys.friendType, me)
        },
        "POST /v1/friends/accept" to {
            val from = target(q("friendUserId"))
            if (from.userId !in me.requestsFrom) refuse(400, "no friend request from this user")
            if (me.friends.size >= me.friendsMax) refuse(400, "friend limit reached")
            me.requestsFrom -= from.userId
            me.friends += from.userId
            from.friends += me.userId
            push(from, PushKeys.friendAcceptType, me)
        },
        "POST /v1/friends/delete" to {
            val id = find(q("friendUserId"))?.userId ?: refuse(404, "user not found")
            me.friends -= id
            me.requestsFrom -= id
            null
        },
        // relay
        "POST /v2/message/send" to { val b = json(Chat::class.java); push(target(b.s("partnerId"), b.s("friendToken")), PushKeys.chatType, me, PushKeys.messageKey to text(b.s("chatMessage"))) },
        "POST /v1/typing" to { val b = json(Typing::class.java); push(target(b.s("opponentId"), b.s("friendToken")), PushKeys.typingType, me) },
        "POST /v2/image/send" to { media(this, PushKeys.imageType, "image" to PushKeys.imageUrlKey) },
        "POST /v2/audio/send" to { media(this, PushKeys.audioType, "audio" to PushKeys.audioUrlKey) },
        "POST /v2/video/send" to { media(this, PushKeys.videoType, "video" to PushKeys.videoUrlKey, "thumbnail" to PushKeys.thumbnailUrlKey) },
        "POST /v1/users/send_message" to {
            val to = target(q("receiveUserId"))
            if (!to.exposure) refuse(403, "this user does not accept messages")
            push(to, PushKeys.nicknameSearchType, me, PushKeys.messageKey to text(q("message")))
        },
        "POST /v1/openchat/send_message" to { push(target(q("receiveUserId")), PushKeys.createOpenChatType, me, PushKeys.messageKey to text(q("message"))) },
        "POST /v1/users/reconnect" to { push(target(q("receiveUserId")), PushKeys.chatReconnectType, me, PushKeys.messageKey to text(q("message"))) },
        // reports
        "POST /v1/report" to {
            val b = json(Report::class.java)
            val to = target(b.s("partnerId"), b.s("friendToken"))
            if (to === me) refuse(400, "cannot report yourself")
            if (me.userId in to.reportedBy) refuse(400, "already reported")
            to.reportedBy += me.userId
            to.reports += "${b.s("reasonType")}: ${b.s("detailMessage").orEmpty()}"
            null
        },
        "POST /v1/report/macro" to { json(ReportMacro::class.java); me.macroReports++; null },
        "POST /v1/report/first_message" to { me.firstMessageReports += q("message"); null },
        // open chats
        "GET /v1/openchat/list" to {
            val before = q("openChatId").toLong()
            val locale = q("locale")
            me
            array(posts.values.reversed().filter { it.id < before && (locale.equals("GLOBAL", true) || it.country.equals(locale, true)) }
                .take(PAGE).map { openChatJson(it, null) })
        },
        "POST /v1/openchat/create" to {
            val b = json(AddOpenChat::class.java)
            val title = b.s("title").orEmpty().ifBlank { refuse(400, "no topic") }
            if (blocked(me)) refuse(503, "blocked from creating open chats")
            if (config.forbiddenWords.any { title.contains(it, true) }) refuse(451, "forbidden word")
            val post = Post(nextPostId++, me, title, b.s("locale") ?: me.locale ?: "en", b.s("profileId")?.toLongOrNull() ?: 0, b.s("profileUrl") ?: me.profileUrl, now())
            posts[post.id] = post
            openChatJson(post, me.removedOpenChats).also { me.removedOpenChats = 0 }
        },
        "POST /v1/openchat/delete" to {
            val post = posts[q("openChatId").toLong()] ?: refuse(404, "no such open chat")
            if (post.owner !== me) refuse(403, "not your open chat")
            posts.remove(post.id)
            null
        },
        "POST /v1/openchat/report" to {
            val post = posts[q("openChatId").toLong()] ?: refuse(404, "no such open chat")
            if (post.owner === me) refuse(400, "cannot report yourself")
            if (!post.reporters.add(me.userId)) refuse(400, "already reported")
            post.owner.reportedBy += me.userId
            post.owner.reports += "open chat ${post.id}, ${q("reportReasonType")}: ${qOrNull("message").orEmpty()}"
            if (post.reporters.size >= config.openChatReportLimit) {
                posts.remove(post.id)
                post.owner.removedOpenChats++
            }
            null
        },
        // points
        "GET /v1/point/properties" to { me; array(config.pointTable.map { (s, c) -> model(PointProperty::class.java, "status" to s, "point" to c.point, "day" to c.day) }) },
        "POST /v1/point/consume" to { charge(me, q("point").toInt().takeIf { it > 0 } ?: refuse(400, "nothing to consume")); null },
        "POST /v1/users/premium" to {
            when (q("premium_type").toInt()) {
                1 -> { charge(me, cost(Status.IncreaseChatRoom)); me.chatMax += config.premiumStep }
                2 -> { charge(me, cost(Status.IncreaseFriend)); me.friendsMax += config.premiumStep }
                else -> refuse(400, "no such item")
            }
            userJson(me, true)
        },
        "POST /v1/point/save" to {
            val b = json(PointInfo::class.java)
            val point = b.s("point")?.toIntOrNull()?.takeIf { it > 0 } ?: refuse(400, "no points to save")
            me.point += point
            me.earned += "${b.s("type")}: $point"
            model(SavePointResponse::class.java, "point" to me.point)
        },
        "POST /v1/point/validation" to { me; refuse(INVALID_PURCHASE_CODE, "purchase could not be validated") },
        "GET /v1/product/list" to { array(config.products.map { model(Product::class.java, "productId" to it.productId, "point" to it.point) }) },
        "GET /v1/event/starplus" to {
            if (Event.EventType.StarPlus !in config.events) refuse(404, "no star plus event")
            gson.toJsonTree(config.products.map { it.starPlusBonus })
        },
        "POST /v1/event/attend" to {
            if (Event.EventType.Attendance !in config.events) refuse(400, "no attendance event")
            val day = try { LocalDate.now(ZoneId.of(q("timeZoneId"))) } catch (e: DateTimeException) { refuse(400, "bad time zone") }
            if (me.attendedOn == day) refuse(400, "already attended today")
            me.attendedOn = day
            me.point += config.attendancePoint
            model(AttendanceEvent::class.java, "totalPoint" to me.point)
        },
        "POST /v1/ad_click" to {
            val id = q("id").toLong()
            if (config.banners.none { it.id == id }) refuse(404, "no such banner")
            adClicks.merge(id, 1, Int::plus)
            null
        },
        "GET /v1/random_code" to { model(RandomCodeResponse::class.java, "showRandomCode" to (me.botFailed || me.connectsSinceCheck >= config.randomCodeCount)) },
        "POST /v1/bot-check" to {
            if (json(BotCheck::class.java).b("correct")) { me.connectsSinceCheck = 0; me.botFailed = false } else { me.botFailed = true; me.botFails++ }
            null
        },
        // matching
        "POST /v1/connect" to { connect(me, json(UserInfo::class.java)) },
        "POST /v1/leave" to {
            json(UserInfo::class.java)
            if (!waiting.removeAll { it.user === me }) unpair(me)?.let { push(it, PushKeys.disconnectType, me) }
            null
        },
        "POST /v1/disconnect" to {
            val b = json(Disconnect::class.java)
            val to = target(b.s("partnerId"), b.s("friendToken"))
            if (pairs[me.userId] == to.userId) unpair(me)
            push(to, PushKeys.disconnectType, me)
        },
        "POST /v1/save_message/send" to { val b = json(SaveMessage::class.java); me.savedMessages += listOfNotNull(b.s("firstMessage"), b.s("secondMessage")); null },
    )

    // --- users

    fun find(id: String?): Account? = id?.let { accounts[aliases[it] ?: it] }

    /** The caller by the user-id header (signed-out users are unknown); marks his access. */
    fun caller(c: ServerStandIn.Call): Account? = find(c.header("user-id"))?.takeIf { !it.signedOut }?.also {
        it.lastAccessAt = tick()
        c.header("token").takeIf { t -> t.isNotEmpty() }?.let { t -> it.token = t }
    }

    fun addUser(nickName: String, gender: Gender, point: Int, locale: String): Account =
        newAccount("", "").also { it.nickName = nickName; it.gender = gender; it.point = point; it.locale = locale }

    private fun newAccount(uuid: String, token: String): Account {
        val id = (nextUserId++).toString()
        return Account(id, uuid, token.ifEmpty { "token-$id" }).also {
            it.point = config.signUpPoint
            it.friendsMax = config.friendsMax
            it.chatMax = config.chatMax
            it.lastAccessAt = tick()
            accounts[id] = it
        }
    }

    private fun signUpOrUpdate(c: ServerStandIn.Call): JsonElement {
        val b = c.json(UpdateUser::class.java)
        val a = caller(c) ?: run {
            val uuid = c.header("uuid")
            rejoinAt[uuid]?.let { if (it > now()) refuse(REJOIN_CODE, it.toString()) }
            newAccount(uuid, c.header("token"))
        }
        b.s("nickname")?.trim()?.takeIf { it.isNotEmpty() }?.let { a.nickName = it }
        b.s("gender")?.let { g -> a.gender = Gender.values().firstOrNull { it.value.equals(g, true) || it.name.equals(g, true) } ?: Gender.Anyone }
        b.s("locale")?.takeIf { it.isNotEmpty() }?.let { a.locale = it }
        b.s("token")?.takeIf { it.isNotEmpty() }?.let { a.token = it }
        b.s("profileImage")?.let { a.profileUrl = it }
        if (a.locale == null) a.locale = c.header("language").ifEmpty { "en" }
        if (a.nickName == null) a.nickName = "Guest${a.userId}"
        return userJson(a, true)
    }

    /** What /v1/users/me shows a user of himself ([self]), or others of him. */
    fun userJson(a: Account, self: Boolean): JsonElement {
        val public = arrayOf("userId" to a.userId, "nickName" to a.nickName, "gender" to a.gender, "locale" to a.locale,
            "profileUrl" to a.profileUrl, "exposure" to a.exposure, "lastAccessAt" to a.lastAccessAt)
        val own = arrayOf("point" to a.point, "friendsListMaxCount" to a.friendsMax, "chatListMaxCount" to a.chatMax,
            "blockCount" to a.reportedBy.size, "blocked" to blocked(a))
        return model(User::class.java, *public, *(if (self) own else emptyArray()))
    }

    private fun blocked(a: Account) = a.reportedBy.size >= config.reportInterceptCount

    /** Nickname search, newest access first, one page before the lastAccessAt cursor. */
    private fun search(c: ServerStandIn.Call): JsonElement {
        val name = c.q("nickname").trim().ifEmpty { refuse(400, "empty nickname") }
        val before = c.q("lastAccessAt").toLong()
        val me = c.me
        return array(accounts.values.filter { it !== me && !it.signedOut && it.lastAccessAt < before && it.nickName.orEmpty().contains(name, true) }
            .sortedByDescending { it.lastAccessAt }.take(PAGE).map { userJson(it, false) })
    }

    private fun signOut(a: Account, reason: String): JsonElement {
        a.signedOut = true
        a.signOutReason = reason
        waiting.removeAll { it.user === a }
        unpair(a)?.let { push(it, PushKeys.disconnectType, a) }
        posts.values.removeAll { it.owner === a }
        recoveryCodes.values.remove(a.userId)
        // The sign-out sheet tells the user he can sign up again in blockCount days.
        if (a.uuid.isNotEmpty()) rejoinAt[a.uuid] = now() + a.reportedBy.size * DAY
        return model(SignOutResponse::class.java)
    }

    private fun target(id: String?, token: String? = null): Account =
        (find(id) ?: accounts.values.firstOrNull { !token.isNullOrEmpty() && it.token == token })?.takeIf { !it.signedOut }
            ?: refuse(404, "user not found")

    // --- points and tables

    private fun cost(status: Status) = config.pointTable[status]?.point ?: 0

    private fun charge(a: Account, point: Int) {
        if (point > a.point) refuse(400, "not enough points")
        a.point -= point
    }

    private fun properties() = model(Properties::class.java,
        "showAds" to config.showAds, "unityAdInterval" to config.unityAdInterval, "minAppVersion" to config.minAppVersion,
        "popupUrl" to config.popupUrl, "randomCodeCount" to config.randomCodeCount,
        "reportInterceptCount" to config.reportInterceptCount, "reportAlertCount" to config.reportAlertCount,
        "events" to config.events.map { mapOf("type" to it) },
        "banners" to config.banners.map { mapOf("id" to it.id, "type" to it.type, "contents" to it.contents, "link" to (it.link ?: server.url)) })

    private fun countries(a: Account, language: String): JsonElement {
        val lang = (a.locale ?: language).substringBefore('_').substringBefore('-').lowercase().takeIf { it in config.languages } ?: "GLOBAL"
        return model(CountryResponse::class.java, "list" to config.languages, "me" to listOf("GLOBAL", lang).distinct(),
            "defaultLanguage" to lang, "purchased" to (a.languageUntil > now()))
    }

    private fun openChatJson(p: Post, deletedCount: Long?) = model(OpenChat::class.java,
        "openChatId" to p.id, "userId" to p.owner.userId, "nickName" to p.owner.nickName, "profileUrl" to p.profileUrl,
        "title" to p.title, "country" to p.country, "createdAt" to p.createdAt, "profileId" to p.profileId, "deletedCount" to deletedCount)

    // --- matching

    private fun connect(me: Account, b: JsonObject): Any? {
        val gender = b.gender("gender").takeIf { it != Gender.Anyone } ?: me.gender
        val wish = b.gender("targetGender")
        if (blocked(me)) refuse(403, "blocked by reports")
        if (wish != Gender.Anyone && me.point < cost(Status.GenderSelect)) refuse(400, "not enough points")
        waiting.removeAll { it.user === me }
        unpair(me)
        me.connectsSinceCheck++
        val mine = Waiting(me, gender, wish)
        val other = waiting.firstOrNull { fits(mine, it) && fits(it, mine) }
        if (other == null) {
            waiting += mine
            return null
        }
        waiting -= other
        for ((x, y) in listOf(mine to other, other to mine)) {
            if (x.wish != Gender.Anyone) x.user.point = maxOf(0, x.user.point - cost(Status.GenderSelect))
            pairs[x.user.userId] = y.user.userId
            push(x.user, PushKeys.connectType, y.user, PushKeys.genderSelectedKey to (y.wish != Gender.Anyone).toString())
        }
        return null
    }

    private fun fits(a: Waiting, b: Waiting) = a.user !== b.user && (a.wish == Gender.Anyone || a.wish == b.gender)

    /** Ends the random pair of [a]; returns the partner it had. */
    private fun unpair(a: Account): Account? {
        val partnerId = pairs.remove(a.userId) ?: return null
        if (pairs[partnerId] == a.userId) pairs.remove(partnerId)
        return find(partnerId)
    }

    // --- pushes and files

    fun notice(to: String, from: String, message: String) {
        push(find(to) ?: refuse(404, "user not found"), PushKeys.noticeType, find(from) ?: refuse(404, "user not found"), PushKeys.messageKey to message)
    }

    fun takePushes(userId: String): List<Map<String, String>> = queues.remove(userId).orEmpty()

    /** Queues a push for [to] carrying the sender's id, token, nickname, gender and profile URL. */
    private fun push(to: Account, type: String, from: Account, vararg extra: Pair<String, String?>): Any? {
        val data = linkedMapOf(PushKeys.typeKey to type, PushKeys.userIdKey to from.userId, PushKeys.meTokenKey to from.token,
            PushKeys.nickNameKey to from.nickName, PushKeys.genderKey to from.gender.value,
            PushKeys.profileUrlKey to from.profileUrl, *extra)
        // Pushes for a user are kept in memory under that user's id and removed all at once by
        // takePushes, whereas FCM sends to a device registration token; here the account's token
        // is only carried inside the data map. Entries with a null value are dropped, so every
        // value is a string, as FCM data messages require, but no payload size limit is applied,
        // unlike FCM's 4 KB cap.
        queues.getOrPut(to.userId) { mutableListOf() } += data.filterValues { it != null }.mapValues { it.value!! }
        return null
    }

    private fun media(c: ServerStandIn.Call, type: String, vararg files: Pair<String, String>): Any? {
        val to = target(c.parts["partnerUserId"]?.text(gson), c.parts["partnerToken"]?.text(gson))
        val urls = files.map { (part, key) ->
            val p = c.parts[part]?.takeIf { it.fileName != null } ?: refuse(400, "missing $part")
            val id = (nextFileId++).toString()
            this.files[id] = p.fileName!! to p.data
            key to server.fileUrl(id, p.fileName)
        }
        return push(to, type, c.me, *urls.toTypedArray())
    }

    // --- helpers

    private fun text(s: String?) = s?.takeIf { it.isNotBlank() } ?: refuse(400, "empty message")

    private fun now() = System.currentTimeMillis()

    /** A strictly increasing clock, so lastAccessAt cursors never tie. */
    private fun tick(): Long = maxOf(now(), clock + 1).also { clock = it }

    /** The reply [kv] as the app's model class [cls] has it: keys it lacks are dropped, values must read into it. */
    private fun model(cls: Class<*>, vararg kv: Pair<String, Any?>): JsonElement {
        val keys = generateSequence<Class<*>>(cls) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
            .map { it.getAnnotation(SerializedName::class.java)?.value ?: it.name }.toSet()
        val tree = gson.toJsonTree(kv.filter { it.first in keys }.toMap())
        gson.fromJson(tree, cls)
        return tree
    }

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    private fun JsonObject.s(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.b(key: String) = s(key)?.toBoolean() ?: false
    private fun JsonObject.gender(key: String): Gender = get(key)?.let { gson.fromJson(it, Gender::class.java) } ?: Gender.Anyone
}

fun refuse(code: Int, message: String): Nothing = throw Refusal(code, message)
