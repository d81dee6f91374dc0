// Stand-in for com.imagepicker.library.core.ImagePicker (no public library): the per-activity image
// picker the home screen sets up (crop off, file-provider authority, no media-store notify) and starts
// with its callback. It only holds these settings; nothing in the app asks it to pick an image.
package com.imagepicker.library.core

import android.app.Activity

class ImagePicker private constructor(val activity: Activity) {
    var crop = true
        private set
    var authority: String? = null
        private set
    var notifyMediaStore = true
        private set
    var callback: ImagePickerCallback? = null
        private set

    /** Receiver of the picker's results. */
    interface ImagePickerCallback

    fun setmCrop(crop: Boolean) { this.crop = crop }
    fun setAuthority(authority: String) { this.authority = authority }
    fun setIsnotifyMediaStore(notify: Boolean) { notifyMediaStore = notify }
    fun start(callback: ImagePickerCallback) { this.callback = callback }

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity) = ImagePicker(activity)
    }
}
