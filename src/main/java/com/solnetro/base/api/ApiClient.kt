package com.solnetro.base.api

import app.BaseApplication
import app.device.DeviceInfo
import app.prefs.AppPrefs
import app.ui.base.AppConfig
import com.google.gson.GsonBuilder

import j.b0
import j.u
import j.v
import j.w
import j.x

import java.io.File

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * API Client for handling all network requests
 */
object ApiClient {

    /**
     * Built once on the first getService call. Only createService assigns it, so later changes to
     * the base URL do not reach an existing service.
     */
    private var apiService: APIService? = null
    private val multipartContentType = "multipart/form-data"

    // Interceptor for user agent
    private val userAgentInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.userAgentHeader, AppConfig.instance.userAgent)
            .a()
        chain.a(request)
    }

    // Interceptor for UUID
    private val uuidInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.uuidHeader, resolveToken())
            .a()
        chain.a(request)
    }

    // Interceptor for client type
    private val clientTypeInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.clientTypeHeader, resolveClientType())
            .a()
        chain.a(request)
    }

    // Interceptor for token
    private val tokenInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.tokenHeader, DeviceInfo.device.token ?: "")
            .a()
        chain.a(request)
    }

    // Interceptor for user ID
    private val userIdInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.userIdHeader, resolveUserId() ?: "")
            .a()
        chain.a(request)
    }

    // Interceptor for app code
    private val appCodeInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.appVersionHeader, 10001.toString())
            .a()
        // Sends a fixed value, not one read from the installed package.
        chain.a(request)
    }

    // Interceptor for installer
    private val versionInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.installerHeader, DeviceInfo.device.installer.toString())
            .a()
        chain.a(request)
    }

    // Interceptor for root status
    private val flagInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.isRootedHeader, DeviceInfo.device.isRooted.toString())
            .a()
        chain.a(request)
    }

    // Interceptor for device type
    private val platformInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.deviceTypeHeader,
                if (AppPrefs.isEmulator) "emulator" else "android")
            .a()
        chain.a(request)
    }

    // Interceptor for language
    private val languageInterceptor = u { chain ->
        val request = chain.request().f()
            .a(AppConfig.instance.languageHeader, DeviceInfo.device.deviceLanguage)
            .a()
        chain.a(request)
    }

    /**
     * The value is the screen state's unreadCount as text, or "0" when there is no screen state.
     */
    private fun resolveClientType() =
            if (BaseApplication.screenState != null) BaseApplication.screenState?.unreadCount.toString() else "0"

    /**
     * Gives an empty string when no user is stored, so the header is still sent.
     */
    private fun resolveUserId() = AppPrefs.user?.userId ?: ""

    private fun resolveToken() = BaseApplication.screenState?.status ?: ""

    private fun createService() {
        // Interceptors run in the order they are added. Each one reads its header value on every
        // request, so prefs and device changes apply without rebuilding the client.
        val client = x.b_2().run {
            a(userAgentInterceptor)
            a(clientTypeInterceptor)
            a(tokenInterceptor)
            a(uuidInterceptor)
            a(userIdInterceptor)
            a(appCodeInterceptor)
            a(versionInterceptor)
            a(flagInterceptor)
            a(platformInterceptor)
            a(languageInterceptor)
        }.a()

        // A server address from the application state replaces the configured one
        var endpoint = AppConfig.instance.baseUrl
        // The screen state's name must be a full URL. Retrofit's baseUrl rejects an unparseable
        // URL and one whose path does not end in "/".
        if (BaseApplication.screenState != null && BaseApplication.screenState?.name != null) {
            endpoint = BaseApplication.screenState?.name ?: ""
        }

        val gsonBuilder = GsonBuilder()
        gsonBuilder.b()
        val gson = gsonBuilder.create()

        // createAsync runs calls on OkHttp's own dispatcher, so subscribers need no subscribeOn
        // for the network work.
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(endpoint)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()

        apiService = retrofit.create(APIService::class.java)
    }

    /**
     * Synchronized so that concurrent first calls build only one service.
     */
    @Synchronized
    fun getService(): APIService {
        if (apiService == null) {
            createService()
        }
        return apiService!!
    }

    /**
     * Every file part gets the fixed multipart/form-data type, whatever the file holds, and keeps
     * the file's own name.
     */
    fun createFilePart(partName: String, file: File) =
            w.b_2.a(partName, file.name, b0.create(v.b(multipartContentType), file))
}
