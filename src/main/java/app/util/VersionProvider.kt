/*
 * Reads the installed package's longVersionCode and keeps its low 32 bits as an Int; if the
 * package lookup fails, it returns 0.
 */
package app.util

import android.content.pm.PackageManager
import app.BaseApplication

/** The app's version code, as the match server's requests carry it. */
object VersionProvider {
    fun getVersionCode(): Int = try {
        val context = BaseApplication.context
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
