/*
 * On Android 10 and later this returns true without asking the system; below that, it returns true
 * only when WRITE_EXTERNAL_STORAGE is granted, checked through ContextCompat against the given
 * activity.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.device.DeviceInfo

object PermissionUtils {
    /** Whether the app may write the media it sends: the storage permission where the platform asks for it. */
    fun isWriteGranted(activity: Activity): Boolean =
        !DeviceInfo.Device.isStoragePermissionRequired() ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}
