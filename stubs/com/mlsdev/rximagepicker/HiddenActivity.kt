// Stand-in for the mlsdev RxImagePicker library's HiddenActivity (not on Maven Central): asks the
// system's gallery (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE) and hands the picked Uri
// to RxImagePicker.onImagePicked.
package com.mlsdev.rximagepicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore

class HiddenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        // DOCUMENTS and CHOOSER get the gallery intent here; the library opens a document picker
        // or a chooser for them.
        val intent = if (intent.getSerializableExtra(IMAGE_SOURCE) == Sources.CAMERA) Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        else Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode == RESULT_OK && uri != null) RxImagePicker.with(this).onImagePicked(uri)
        finish()
    }

    companion object {
        const val IMAGE_SOURCE = "image_source"
    }
}
