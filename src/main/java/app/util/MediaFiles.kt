/*
 * Keeps voice recordings in cacheDir/records and images in cacheDir/thumbnails, and mkdirs creates
 * each folder when a path in it is needed. getThumbnailPath and resizeThumbnail both write through
 * save, so their JPEGs are removed by clearThumbnails or flush. mapFile copies into the cache root
 * instead, so flush leaves those copies.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import app.BaseApplication
import java.io.File

/**
 * The chat's media files: the voice recording's path, video thumbnails (made, resized, cleared)
 * and copies into the cache. flush() removes the recordings and thumbnails a chat session left.
 */
object MediaFiles {

    private val recordDir: File get() = File(BaseApplication.context.cacheDir, "records")
    private val thumbnailDir: File get() = File(BaseApplication.context.cacheDir, "thumbnails")

    /** A new file path for the next voice recording. */
    val recordFilePath: String?
        get() = File(recordDir.apply { mkdirs() }, "record_" + System.currentTimeMillis() + ".m4a").absolutePath

    /** Saves the first frame of the video as a JPEG and returns its path, or null without a frame. */
    fun getThumbnailPath(videoPath: String): String? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            // getFrameAtTime(0) asks for a sync frame near the start; when none comes back the
            // method returns null, and finally still releases the retriever.
            val frame = retriever.getFrameAtTime(0) ?: return null
            save(frame, "thumbnail_" + System.currentTimeMillis() + ".jpg")
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    /** A copy of the thumbnail scaled to at most 512 px on its longer side, or null if unreadable. */
    fun resizeThumbnail(file: File): File? {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        // Including 512 in maxOf keeps small images from growing: 2048x1024 gives scale 0.25 and
        // 512x256, while 300x200 keeps scale 1.
        val scale = 512f / maxOf(bitmap.width, bitmap.height, 512)
        // The floor of 1 keeps thin images valid for createScaledBitmap: 4000x4 scales by 0.128 to
        // a height of 0.512, which truncates to 0 and is raised to 1.
        val resized = Bitmap.createScaledBitmap(bitmap, Math.max(1, (bitmap.width * scale).toInt()), Math.max(1, (bitmap.height * scale).toInt()), true)
        return save(resized, "resized_" + file.name)?.let { File(it) }
    }

    fun clearThumbnails() {
        thumbnailDir.listFiles()?.forEach { it.delete() }
    }

    /** Copies the file into the cache directory and returns the copy. */
    fun mapFile(file: File): File = file.copyTo(File(BaseApplication.context.cacheDir, file.name), overwrite = true)

    fun flush() {
        recordDir.listFiles()?.forEach { it.delete() }
        clearThumbnails()
    }

    private fun save(bitmap: Bitmap, name: String): String? {
        val file = File(thumbnailDir.apply { mkdirs() }, name)
        // use closes the stream even on the early return; after a failed compress the file stays
        // in thumbnails until the next clear.
        file.outputStream().use { if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it)) return null }
        return file.absolutePath
    }
}
