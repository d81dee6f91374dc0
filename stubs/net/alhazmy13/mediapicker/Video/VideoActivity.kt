// Stand-in for the alhazmy13 MediaPicker library's VideoActivity (not on Maven Central): asks the
// system's gallery (ACTION_GET_CONTENT) or camera (ACTION_VIDEO_CAPTURE) for a video, copies it
// into the cache directory and answers with its path under VideoPicker.EXTRA_VIDEO_PATH.
package net.alhazmy13.mediapicker.Video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import java.io.File

class VideoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        // CAMERA_AND_GALLERY falls to the gallery here; the library asks the user to choose camera
        // or gallery.
        val intent = if (intent.getSerializableExtra(EXTRA_MODE) == VideoPicker.Mode.CAMERA) Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        else Intent(Intent.ACTION_GET_CONTENT).setType("video/*")
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode == RESULT_OK && uri != null) {
            val file = File(cacheDir, "video_" + System.currentTimeMillis() + (intent.getStringExtra(EXTRA_EXTENSION) ?: ".mp4"))
            contentResolver.openInputStream(uri)?.use { i -> file.outputStream().use { i.copyTo(it) } }
            setResult(RESULT_OK, Intent().putStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH, arrayListOf(file.absolutePath)))
        }
        finish()
    }

    companion object {
        const val EXTRA_MODE = "extra_mode"
        const val EXTRA_EXTENSION = "extra_extension"
    }
}
