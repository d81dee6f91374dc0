// Stand-in for the alhazmy13 MediaPicker library's VideoPicker (not on Maven Central): build()
// opens VideoActivity for VIDEO_PICKER_REQUEST_CODE; the picked paths come back under
// EXTRA_VIDEO_PATH.
package net.alhazmy13.mediapicker.Video

import android.app.Activity
import android.content.Intent

class VideoPicker {
    enum class Mode { CAMERA, GALLERY, CAMERA_AND_GALLERY }
    enum class Directory { DEFAULT }
    enum class Extension(val value: String) { MP4(".mp4"), _3GP(".3gp") }

    class Builder(private val activity: Activity) {
        private var mode = Mode.CAMERA
        private var extension = Extension.MP4

        fun mode(mode: Mode): Builder = apply { this.mode = mode }
        /**
         * Ignored: the video always lands in the cache directory, whereas the library saves it
         * under the chosen Directory.
         */
        fun directory(directory: Directory): Builder = this
        fun extension(extension: Extension): Builder = apply { this.extension = extension }
        fun enableDebuggingMode(debug: Boolean): Builder = this

        fun build(): VideoPicker {
            val intent = Intent(activity, VideoActivity::class.java)
                .putExtra(VideoActivity.EXTRA_MODE, mode)
                .putExtra(VideoActivity.EXTRA_EXTENSION, extension.value)
            activity.startActivityForResult(intent, VIDEO_PICKER_REQUEST_CODE)
            return VideoPicker()
        }
    }

    companion object {
        const val VIDEO_PICKER_REQUEST_CODE = 53213
        const val EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH"
    }
}
