/*
 * Builds one shared Retrofit implementation of APIService on first use and hands it out through
 * getService. Every request passes through ten OkHttp interceptors in the order they are added.
 * Each interceptor stamps one header whose name comes from AppConfig and whose value is read from
 * device info, preferences or the application component at the moment the request is sent. The
 * base URL, by contrast, is fixed when the service is built: a name held by the application
 * component takes the place of AppConfig.baseUrl. createFilePart prepares file sections for the
 * multipart upload calls.
 */
package com.solnetro.base.api

import app.BaseApplication
import app.device.DeviceInfo
import app.prefs.AppPrefs
import app.ui.base.AppConfig
import com.google.gson.GsonBuilder

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import java.io.File

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * API Client for handling all network requests
 */
object ApiClient {

    /**
     * Cached service; it stays null until getService runs createService for the first time.
     */
    private var apiService: APIService? = null
    private val multipartContentType = "multipart/form-data"

    // Interceptor for user agent
    private val userAgentInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.userAgentHeader, AppConfig.instance.userAgent)
            .build()
        chain.proceed(request)
    }

    // Interceptor for UUID
    private val uuidInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.uuidHeader, resolveToken())
            .build()
        // The value comes from resolveToken, which reads the component's status for each request,
        // or an empty string when there is no component.
        chain.proceed(request)
    }

    // Interceptor for client type
    private val clientTypeInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.clientTypeHeader, resolveClientType())
            .build()
        chain.proceed(request)
    }

    // Interceptor for token
    private val tokenInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.tokenHeader, DeviceInfo.device.token ?: "")
            .build()
        // A null device token becomes an empty header value rather than dropping the header,
        // because OkHttp's addHeader does not accept null.
        chain.proceed(request)
    }

    // Interceptor for user ID
    private val userIdInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.userIdHeader, resolveUserId() ?: "")
            .build()
        chain.proceed(request)
    }

    // Interceptor for app version
    private val appVersionInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.appVersionHeader, 10001.toString())
            .build()
        // The version header is a fixed constant and is not read from the build.
        chain.proceed(request)
    }

    // Interceptor for installer
    private val installerInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.installerHeader, DeviceInfo.device.installer.toString())
            .build()
        chain.proceed(request)
    }

    // Interceptor for root status
    private val rootedInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.isRootedHeader, DeviceInfo.device.isRooted.toString())
            .build()
        chain.proceed(request)
    }

    // Interceptor for device type
    private val platformInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.deviceTypeHeader,
                if (AppPrefs.isEmulator) "emulator" else "android")
            .build()
        // Sends "emulator" when AppPrefs.isEmulator is set and "android" otherwise.
        chain.proceed(request)
    }

    // Interceptor for language
    private val languageInterceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader(AppConfig.instance.languageHeader, DeviceInfo.device.deviceLanguage)
            .build()
        chain.proceed(request)
    }

    /**
     * Returns the component's unreadCount as text, or "0" when no component exists; for example,
     * an unreadCount of 5 yields "5".
     */
    private fun resolveClientType() =
            if (BaseApplication.getComponentOrNull() != null) BaseApplication.getComponentOrNull()?.unreadCount.toString() else "0"

    /**
     * Falls back to an empty string when no user is stored, so the user id header is still sent.
     */
    private fun resolveUserId() = AppPrefs.user?.userId ?: ""

    private fun resolveToken() = BaseApplication.getComponentOrNull()?.status ?: ""

    /**
     * Interceptors added with addInterceptor run as application interceptors in list order, so the
     * headers are added in the order shown below.
     */
    private fun createService() {
        val client = OkHttpClient.Builder().run {
            addInterceptor(userAgentInterceptor)
            addInterceptor(clientTypeInterceptor)
            addInterceptor(tokenInterceptor)
            addInterceptor(uuidInterceptor)
            addInterceptor(userIdInterceptor)
            addInterceptor(appVersionInterceptor)
            addInterceptor(installerInterceptor)
            addInterceptor(rootedInterceptor)
            addInterceptor(platformInterceptor)
            addInterceptor(languageInterceptor)
        }.build()

        // A server address from the application state replaces the configured one
        var endpoint = AppConfig.instance.baseUrl
        // The component's name is used only when it is non-null; otherwise AppConfig.baseUrl stays
        // as the endpoint.
        if (BaseApplication.getComponentOrNull() != null && BaseApplication.getComponentOrNull()?.name != null) {
            endpoint = BaseApplication.getComponentOrNull()?.name ?: ""
        }

        val gsonBuilder = GsonBuilder()
        // Lenient mode lets Gson parse JSON that strict mode rejects, such as unquoted names.
        gsonBuilder.setLenient()
        val gson = gsonBuilder.create()

        // createAsync makes each call enqueue on OkHttp's dispatcher threads, so subscribing does
        // not block the caller's thread.
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(endpoint)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()

        apiService = retrofit.create(APIService::class.java)
    }

    /**
     * Synchronized so that concurrent first calls build the service only once. Later calls return
     * the cached instance, so headers still change per request but the endpoint chosen at build
     * time stays in use.
     */
    @Synchronized
    fun getService(): APIService {
        if (apiService == null) {
            createService()
        }
        return apiService!!
    }

    /**
     * Builds a form-data section named partName whose filename is the file's own name, for example
     * partName "image" with photo.jpg gives filename photo.jpg; the file contents are read when
     * the request body is written.
     */
    fun createFilePart(partName: String, file: File) =
            MultipartBody.Part.createFormData(partName, file.name, RequestBody.create(MediaType.parse(multipartContentType), file))
}
