/*
 * Gathers device facts that request headers and screens read; nothing is cached, so each getter
 * asks the system or AppPrefs again. With "ja" stored as the language, pickLanguage(listOf("en",
 * "ko"), "en") returns "en"; with "ko" stored, it returns "ko".
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import app.BaseApplication
import app.prefs.AppPrefs
import java.io.File
import java.util.Locale

/**
 * What the app knows and tells the servers about this device.
 */
object DeviceInfo {

    val device: Device get() = Device

    /** The API's device type: the Android platform code. */
    val deviceType: Int get() = DevicePlatform.Android.value

    /**
     * A null from Settings.Secure, meaning no ANDROID_ID value, becomes an empty string.
     */
    @SuppressLint("HardwareIds")
    fun uuid(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The chat language: the one the user chose, else the device's. */
    fun currentLanguage(): String = AppPrefs.language ?: Device.deviceLanguage

    /** The language to mark in a list: the current one when the list has it, else the default. */
    fun pickLanguage(languages: List<String>, defaultLanguage: String): String? =
        currentLanguage().takeIf { it in languages } ?: defaultLanguage

    /**
     * Region of the first configuration locale, such as "US" for en-US; Locale gives an empty
     * string, not null, when no region is set.
     */
    fun getCountryCode(context: Context): String? = context.resources.configuration.locales[0].country

    /** A device in the home language gets the home pages; others get the English ones. */
    fun isDomestic(): Boolean = Device.deviceLanguage == "ko"

    /** Partners' genders are shown on every device. */
    fun isGenderEnabled(): Boolean = true

    object Device {
        /** The push token that the messaging service stored. */
        val token: String? get() = AppPrefs.token

        /**
         * Asks PackageManager which package installed this app; null when none is recorded.
         */
        val installer: String?
            get() = BaseApplication.context.let { it.packageManager.getInstallerPackageName(it.packageName) }

        /**
         * Checks the three fixed su paths on every read; true if any of them exists.
         */
        val isRooted: Boolean
            get() = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

        val deviceLanguage: String get() = Locale.getDefault().language

        /** The device locale as a language tag, e.g. "en-US". */
        fun getDeviceLocale(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()

        /**
         * Country of Locale.getDefault, which can differ from getCountryCode when the process
         * default was set apart from the configuration.
         */
        fun getLocaleCode(): String = Locale.getDefault().country

        /** Before Android 10 the app needs the storage permission for its media. */
        fun isStoragePermissionRequired(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    }
}
