// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop, not on Maven Central): keeps the whole
// picture, i.e. copies the input image to the output uri and answers RESULT_OK with the output,
// or UCrop.RESULT_ERROR when the input cannot be read.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input: Uri? = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)
        val output: Uri? = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
        try {
            val source = if (input!!.scheme == "file") File(input.path!!).inputStream() else contentResolver.openInputStream(input)!!
            // Copies the bytes as they are; uCrop's activity shows a cropping screen and writes
            // the cropped bitmap re-encoded.
            source.use { i ->
                (if (output!!.scheme == "file") File(output.path!!).outputStream() else contentResolver.openOutputStream(output)!!).use { o -> i.copyTo(o) }
            }
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent())
        }
        finish()
    }
}
