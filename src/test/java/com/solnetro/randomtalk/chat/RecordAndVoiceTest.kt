/*
 * Runs the voice recorder dialog inside a bare AppCompatActivity, with MediaRecorder replaced by
 * the Mic shadow. A recording either fails at start or leaves a real 16-byte file when stopped.
 * record() shows the dialog with a callback that keeps any path it hands back in sent, then taps
 * record; each test then taps send and checks sent. Mic.busy lives in a companion object and is
 * shared by all tests, so each test sets it before recording.
 */
package com.solnetro.randomtalk.chat

import android.app.Dialog
import android.media.MediaRecorder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.partner.callback.ResultCallback
import com.solnetro.randomtalk.AppTest
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.fragment.RecordDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The voice recorder dialog (J20's voice) on a microphone that finishes its file when stopped. */
@Config(shadows = [RecordAndVoiceTest.Mic::class])
class RecordAndVoiceTest : AppTest() {
    /** A busy microphone cannot start; stop writes the recording, as the encoder does. */
    @Implements(MediaRecorder::class)
    class Mic : ShadowMediaRecorder() {
        /**
         * Kept in the companion so tests can set it without a handle on the shadow instance.
         */
        companion object { var busy = false }

        @Implementation
        override fun start() {
            // Throwing here stands for a microphone that cannot be taken, before the base shadow
            // records any start.
            if (busy) throw RuntimeException("start failed")
            super.start()
        }

        @Implementation
        override fun stop() {
            super.stop()
            // Writes 16 zero bytes to the output path after the base stop, so a stopped recording
            // leaves a non-empty file.
            File(outputPath).writeBytes(ByteArray(16))
        }
    }

    /**
     * Whatever the dialog passes to accept; null until then.
     */
    private var sent: String? = null

    /** Opens the record dialog, taps record and gives the dialog. */
    private fun record(): Dialog {
        // A plain host activity, so only the dialog's own behavior is exercised.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        RecordDialogFragment.newInstance().apply { setListener(object : ResultCallback { override fun accept(value: String?) { sent = value } }) }
            .show(host.supportFragmentManager, "record")
        idle()
        // The latest dialog is the record dialog. Its action button starts recording, and idle
        // lets that run.
        return ShadowDialog.getLatestDialog().also { it.findViewById<View>(R.id.action_button).performClick(); idle() }
    }

    @Test
    fun `send while recording sends the finished recording`() {
        Mic.busy = false
        // Tapping send mid-recording must stop the recorder, which writes the 16 bytes checked
        // below.
        record().findViewById<View>(R.id.positive).performClick()
        assertTrue(File(sent!!).length() > 0)
    }

    @Test
    fun `a microphone that cannot start leaves nothing to send`() {
        Mic.busy = true
        record().findViewById<View>(R.id.positive).performClick()
        idle()
        // Start failed, so no file exists and accept is never given a path; a toast says so
        // instead.
        assertNull(sent)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_record_file), ShadowToast.getTextOfLatestToast())
    }
}
