// Stand-in for the mlsdev RxImagePicker library's RxImageConverters (not on Maven Central):
// copies the picked image's content into the given file.
package com.mlsdev.rximagepicker

import android.content.Context
import android.net.Uri
import io.reactivex.Observable
import java.io.File

object RxImageConverters {
    @JvmStatic
    fun uriToFile(context: Context, uri: Uri, file: File): Observable<File> = Observable.fromCallable {
        file.parentFile?.mkdirs()
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        file
    }
}
