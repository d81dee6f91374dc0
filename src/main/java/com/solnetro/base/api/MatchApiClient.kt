/*
 * Builds the Retrofit service for the match server on first use and hands out that one instance
 * afterwards. Each request passes through ten OkHttp interceptors, and each adds one header named
 * by AppConfig.instance. Most values are read again per request from AppPrefs, DeviceInfo or the
 * application component, so token and user changes apply without a rebuild. The base URL is fixed
 * when the service is built. Replies are parsed by a lenient Gson and returned as RxJava 2 types
 * whose calls run asynchronously on OkHttp's threads.
 */
package com.solnetro.base.api

import app.BaseApplication
import app.ui.base.AppConfig
import app.prefs.AppPrefs
import app.device.DeviceInfo
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object MatchApiClient {
    /**
     * Null until the first matchApiService read; nothing here clears it, so the client and its
     * base URL last for the whole process.
     */
    private var apiService: MatchAPIService? = null

    private fun getSessionToken(): String {
        // The component's status when one exists; no component or a null status gives an empty
        // header value.
        BaseApplication.getComponentOrNull()?.status?.let {
            return it
        }
        return ""
    }

    object SessionTokenInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            // addHeader appends rather than replaces, so a header already on the request would be
            // sent with both values.
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.uuidHeader, MatchApiClient.sessionTokenValue)
                .build()
            return chain.proceed(request)
        }

    }

    object UserIdInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.userIdHeader, MatchApiClient.userIdValue)
                .build()
            return chain.proceed(request)
        }

    }

    object TokenInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.tokenHeader, MatchApiClient.tokenValue)
                .build()
            return chain.proceed(request)
        }

    }

    object AppVersionInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.appVersionHeader, 10001.toString())
                .build()
            return chain.proceed(request)
        }
    }

    object UserAgentInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.userAgentHeader, AppConfig.instance.userAgent)
                .build()
            return chain.proceed(request)
        }
    }

    object UserTypeInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            // The client-type header carries userTypeValue, which is the component's unreadCount
            // as text.
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.clientTypeHeader, MatchApiClient.userTypeValue)
                .build()
            return chain.proceed(request)
        }
    }

    object DeviceTypeInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.deviceTypeHeader, if(AppPrefs.isEmulator) "emulator" else "android")
                .build()
            return chain.proceed(request)
        }
    }

    object InstallerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.installerHeader, DeviceInfo.device.installer.toString())
                .build()
            return chain.proceed(request)
        }
    }

    object RootedInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.isRootedHeader, DeviceInfo.device.isRooted.toString())
                .build()
            return chain.proceed(request)
        }
    }

    object LanguageInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request().newBuilder()
                .addHeader(AppConfig.instance.languageHeader, DeviceInfo.device.deviceLanguage)
                .build()
            return chain.proceed(request)
        }
    }

    private fun createApiService() {
        // addInterceptor adds application interceptors, which run once per call in the order
        // added, outside OkHttp's redirect and retry handling.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(userTypeInterceptor)
            .addInterceptor(tokenInterceptor)
            .addInterceptor(sessionTokenInterceptor)
            .addInterceptor(userIdInterceptor)
            .addInterceptor(appVersionInterceptor)
            .addInterceptor(installerInterceptor)
            .addInterceptor(rootedInterceptor)
            .addInterceptor(deviceTypeInterceptor)
            .addInterceptor(languageInterceptor)
        // A URL from the chat item info, when present, replaces the configured match URL
        var baseUrl = AppConfig.instance.matchUrl
        // Retrofit's baseUrl throws IllegalArgumentException unless the chosen value is an HTTP or
        // HTTPS URL, and a URL with a path must end in a slash.
        if (
                BaseApplication.getComponentOrNull() != null &&
                BaseApplication.getComponentOrNull()?.avatarUrl != null
            )
                baseUrl = BaseApplication.getComponentOrNull()?.avatarUrl ?: ""
        // setLenient lets Gson accept relaxed JSON such as unquoted names or single-quoted
        // strings.
        val builder = GsonBuilder().setLenient()
        val gson = builder.create()
        apiService = Retrofit.Builder()
            .client(httpClient.build())
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build().create(MatchAPIService::class.java)
    }

    /**
     * These are set when MatchApiClient is initialised, before any matchApiService read can reach
     * createApiService, so the builder never sees them unset.
     */
    private val appVersionInterceptor: Interceptor = AppVersionInterceptor
    private val userTypeInterceptor: Interceptor = UserTypeInterceptor
    private val deviceTypeInterceptor: Interceptor = DeviceTypeInterceptor
    private val tokenInterceptor: Interceptor = TokenInterceptor
    private val userIdInterceptor: Interceptor = UserIdInterceptor
    private val installerInterceptor: Interceptor = InstallerInterceptor
    private val rootedInterceptor: Interceptor = RootedInterceptor
    private val languageInterceptor: Interceptor = LanguageInterceptor
    private val userAgentInterceptor: Interceptor = UserAgentInterceptor
    private val sessionTokenInterceptor: Interceptor = SessionTokenInterceptor

    /**
     * "0" without a component; otherwise unreadCount's text, read again on each request.
     */
    private val userTypeValue: String
        get() = if (BaseApplication.getComponentOrNull() != null) {
            BaseApplication.getComponentOrNull()?.unreadCount.toString()
        } else {
            "0"
        }

    /**
     * With no stored token the header is still sent, with an empty value; the same holds for
     * userIdValue when there is no user.
     */
    private val tokenValue: String
        get() = AppPrefs.token ?: ""

    private val userIdValue: String
        get() = AppPrefs.user?.userId ?: ""

    private val sessionTokenValue: String
        get() = getSessionToken()

    val matchApiService: MatchAPIService
        get() = synchronized(this) {
            if (apiService == null)
                createApiService()
            // If createApiService throws, apiService stays null, the exception reaches the caller,
            // and the next read tries again.
            apiService!!
        }
}
