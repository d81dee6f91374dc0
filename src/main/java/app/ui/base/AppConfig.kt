/*
 * Holds app-wide settings in one singleton object: API version, retry limit, server base
 * addresses, HTTP header names, the user agent and legal page addresses. It also holds one mutable
 * flag that records whether banners have been shown.
 */
package app.ui.base

import android.os.Build

object AppConfig {
    val instance: AppConfig get() = this

    val debug = false

    val apiVersion = 1

    val maxRetries = 10

    val baseUrl = "https://api.appservice.example/"
    val matchUrl = "https://pairing.appservice.example/"

    val userAgentHeader = "User-Agent"
    /**
     * Evaluated once, when AppConfig is first initialized, so it carries the OS release, SDK level
     * and model of the running device.
     */
    val userAgent = "App/1.0.1/10001 " +
        "Android/${Build.VERSION.RELEASE}/${Build.VERSION.SDK_INT} ${Build.MODEL}"
    val uuidHeader = "uuid"
    val languageHeader = "language"
    val clientTypeHeader = "client-type"
    val tokenHeader = "token"
    val userIdHeader = "user-id"
    val appVersionHeader = "app-version"
    val installerHeader = "installer"
    val isRootedHeader = "is_rooted"
    val deviceTypeHeader = "device_type"

    private val clientTypeRegular = 10001.toString()

    val termsUrl = "http://www.appsite.example/term_of_service.html"
    val termsUrlEn = "http://www.appsite.example/term_of_service_en.html"

    val privacyUrl = "http://www.appsite.example/privacy.html"
    /** Set once the server's banners have been put on the home screen. */
    var bannersLoaded = false
        private set

    /**
     * This is the only way to set bannersLoaded, since its setter is private; nothing here turns
     * it back to false.
     */
    fun onBannersLoaded() {
        bannersLoaded = true
    }

    val privacyUrlEn = "http://www.appsite.example/privacy_en.html"
}
