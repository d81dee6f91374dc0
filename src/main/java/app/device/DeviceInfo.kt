package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import app.BaseApplication
import app.prefs.AppPrefs
import java.io.File
import java.util.Locale

/**
 * What the app tells the servers about this device.
 */
object DeviceInfo {

    val device: Device get() = Device

    /** The API's device type: the Android platform code. */
    val deviceType: Int get() = DevicePlatform.Android.value

    @SuppressLint("HardwareIds")
    fun uuid(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    object Device {
        /** The push token that the messaging service stored. */
        val token: String? get() = AppPrefs.token

        val installer: String?
            get() = BaseApplication.context.let { it.packageManager.getInstallerPackageName(it.packageName) }

        val isRooted: Boolean
            get() = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

        val deviceLanguage: String get() = Locale.getDefault().language
    }
}
