// Stand-in for the app's two servers (APIService at AppConfig.baseUrl, MatchAPIService at
// AppConfig.matchUrl) and for FCM's sending side, none of which can be had here. One small HTTP
// server on loopback answers both APIs from in-memory state; pushes wait in a queue per user.
package com.solnetro.randomtalk.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.solnetro.base.model.ApiError
import com.solnetro.base.model.Gender
import com.solnetro.base.model.User
import com.solnetro.randomtalk.RCApplication
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.Executors

/** An endpoint's refusal: the reply is an ApiError body with [code] as the HTTP status. */
class Refusal(val code: Int, message: String) : Exception(message)

class ServerStandIn {
    private val gson = Gson()
    private var http: HttpServer? = null
    private val lock = Any()
    private val state = ServerState(this)

    /** The settings of the stand-in's tables (properties, point costs, limits...). */
    val config get() = state.config

    /** "http://127.0.0.1:PORT/" while started. */
    val url: String get() = "http://127.0.0.1:${http!!.address.port}/"

    /** Headers of the last request (names in lower case). */
    @Volatile var lastHeaders: Map<String, String> = emptyMap()
        private set

    fun start(port: Int = 0): ServerStandIn {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.executor = Executors.newCachedThreadPool { Thread(it, "server-stand-in").apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Takes (and removes) the pushes queued for a user, oldest first. */
    fun takePushes(userId: String): List<Map<String, String>> = synchronized(lock) { state.takePushes(userId) }

    /** Creates a user directly in the server state (a test plays him); returns his id. */
    fun addUser(nickName: String, gender: Gender = Gender.Anyone, point: Int = 0, locale: String = "en"): String =
        synchronized(lock) { state.addUser(nickName, gender, point, locale).userId }

    /** A user as his own /v1/users/me reply shows him, or null. */
    fun user(userId: String): User? = synchronized(lock) { state.find(userId)?.let { gson.fromJson(state.userJson(it, true), User::class.java) } }

    /** How many times the banner [id] was clicked (`/v1/ad_click`). */
    fun adClicks(id: Long): Int = synchronized(lock) { state.adClicks[id] ?: 0 }

    /** Queues a `notice` push for [userId], sent as from the user [fromUserId] (e.g. one made by addUser). */
    fun notice(userId: String, fromUserId: String, message: String) = synchronized(lock) { state.notice(userId, fromUserId, message) }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            lastHeaders = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            if (ex.requestMethod == "GET" && path.startsWith("/files/")) {
                val file = synchronized(lock) { state.files[path.removePrefix("/files/").substringBefore('/')] } ?: throw Refusal(404, "no file")
                return send(ex, 200, file.second, URLConnection.guessContentTypeFromName(file.first) ?: "application/octet-stream")
            }
            val route = state.routes["${ex.requestMethod} $path"] ?: throw Refusal(404, "no endpoint $path")
            val call = Call(ex)
            val reply = synchronized(lock) { route(call) }
            send(ex, 200, if (reply is JsonElement) gson.toJson(reply).toByteArray() else ByteArray(0), "application/json")
        } catch (r: Refusal) {
            send(ex, r.code, gson.toJson(ApiError(r.code, r.message)).toByteArray(), "application/json")
        } catch (e: JsonSyntaxException) {
            send(ex, 400, gson.toJson(ApiError(400, "malformed body")).toByteArray(), "application/json")
        } catch (e: Exception) {
            send(ex, 500, gson.toJson(ApiError(500, e.toString())).toByteArray(), "application/json")
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    /** URL under which an uploaded file is served back. */
    internal fun fileUrl(id: String, name: String) = "${url}files/$id/${URLEncoder.encode(name, "UTF-8")}"

    /** One request: its query, headers and body, read through the app's model classes. */
    inner class Call(private val ex: HttpExchange) {
        private val body: ByteArray = ex.requestBody.readBytes()
        private val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }

        fun header(name: String): String = ex.requestHeaders.getFirst(name).orEmpty()
        fun q(name: String): String = query[name] ?: throw Refusal(400, "missing $name")
        fun qOrNull(name: String): String? = query[name]

        /** The signed-in caller, known by the user-id header. */
        val me: Account by lazy { state.caller(this) ?: throw Refusal(401, "unknown user") }

        /** The JSON body as the model class [cls] reads it: keys it lacks are dropped. */
        fun json(cls: Class<*>): JsonObject =
            gson.toJsonTree(gson.fromJson(String(body, Charsets.UTF_8), cls))?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

        /** Multipart parts by name: a text (JSON-encoded by the app's converter) or a file. */
        val parts: Map<String, Part> by lazy {
            val boundary = header("Content-Type").substringAfter("boundary=", "").trim('"')
            if (boundary.isEmpty()) throw Refusal(400, "not multipart")
            Part.parse(body, boundary)
        }

        private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    }

    companion object {
        private var shared: ServerStandIn? = null

        /**
         * One started stand-in per class loader (tests, start example); points the app's server
         * settings at it. Call it before the app's first ApiClient use: ApiClient keeps its URL.
         */
        @JvmStatic @Synchronized
        fun shared(): ServerStandIn = shared ?: ServerStandIn().start().also {
            shared = it
            System.setProperty(RCApplication.apiUrlSetting, it.url)
            System.setProperty(RCApplication.matchUrlSetting, it.url)
        }

        /** Runs the stand-in by itself: `[port]`, prints its URL, serves until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(ServerStandIn().start(args.firstOrNull()?.toInt() ?: 0).url)
        }
    }
}

/** One part of a multipart body. */
class Part(val name: String, val fileName: String?, val data: ByteArray) {
    /** Text parts come JSON-encoded from Retrofit's Gson converter ("\"1001\""). */
    fun text(gson: Gson): String = String(data, Charsets.UTF_8).let { if (it.startsWith("\"")) gson.fromJson(it, String::class.java) else it }

    companion object {
        fun parse(body: ByteArray, boundary: String): Map<String, Part> {
            val parts = linkedMapOf<String, Part>()
            val delimiter = "\r\n--$boundary".toByteArray()
            var pos = indexOf(body, "--$boundary".toByteArray(), 0)
            while (pos >= 0) {
                val after = pos + boundary.length + 2
                if (after + 1 >= body.size || (body[after] == '-'.code.toByte() && body[after + 1] == '-'.code.toByte())) break
                val start = after + 2
                val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
                val end = indexOf(body, delimiter, headerEnd + 4)
                if (headerEnd < 0 || end < 0) throw Refusal(400, "broken multipart")
                val headers = String(body, start, headerEnd - start, Charsets.UTF_8)
                val name = Regex("\\bname=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                parts[name] = Part(name, fileName, body.copyOfRange(headerEnd + 4, end))
                pos = end + 2
            }
            return parts
        }

        private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
            if (from < 0) return -1
            outer@ for (i in from..data.size - pattern.size) {
                for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
                return i
            }
            return -1
        }
    }
}
