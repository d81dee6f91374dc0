/*
 * RxJava mapping function that turns each File into the file that MediaFiles.mapFile returns for
 * it.
 */
package app.chat.presenter

import app.util.MediaFiles
import io.reactivex.functions.Function
import java.io.File

object CacheFileMapper: Function<File, File> {
    override fun apply(t: File): File {
        return toCacheFile(t)
    }

    fun toCacheFile(file: File): File {
        val cacheFile = MediaFiles.mapFile(file)
        return cacheFile
    }
}
