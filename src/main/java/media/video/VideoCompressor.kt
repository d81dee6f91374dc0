/*
 * Copies a video file into a given directory under a time-stamped name and returns the copy's
 * absolute path; instances come only from create, which keeps the application context.
 */
package media.video

import android.content.Context
import java.io.File

/**
 * Makes the copy of a picked video that the chat uploads. Re-encoding needs the device's codecs,
 * which are not there off a phone, so the video is written unchanged into the output directory.
 */
class VideoCompressor private constructor(private val context: Context) {

    /** Returns the path of the written file in [outDir]. */
    fun compress(inputPath: String, outDir: String): String {
        val input = File(inputPath)
        // The name is compressed_, current millis, _ and the input's name, so a.mp4 at 1234 ms
        // becomes compressed_1234_a.mp4.
        val output = File(outDir, "compressed_" + System.currentTimeMillis() + "_" + input.name)
        output.parentFile?.mkdirs()
        input.copyTo(output, overwrite = true)
        return output.absolutePath
    }

    companion object {
        @JvmStatic
        fun create(context: Context): VideoCompressor = VideoCompressor(context.applicationContext)
    }
}
