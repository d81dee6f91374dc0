/*
 * Records a microphone clip into one file path, plays it back, and hands that path to a listener
 * when Send is pressed. A single action button walks a four-state cycle: ReadyToRecord, Recording,
 * ReadyToPlay, Playing, then back to ReadyToPlay. Each start and stop method swaps the button icon
 * and sets the next state. Recording and playback each run an Rx interval ticker on the main
 * thread that updates the time text. A ticker is disposed on stop and also ends when the view is
 * destroyed, and onDestroyView releases the recorder and player.
 */
package com.solnetro.randomtalk.fragment

import android.app.Dialog
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.databinding.FragmentRecordDialogBinding
import com.solnetro.randomtalk.util.Toaster
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import app.util.MediaFiles
import app.ui.dialogs.BottomSheetDialogBuilder
import app.partner.callback.ResultCallback
import app.util.setOnThrottledClick

class RecordDialogFragment : RxAppCompatDialogFragment() {

    private var binding: FragmentRecordDialogBinding? = null

    /**
     * Set once in onCreate; the recorder writes to it, the player reads from it and Send passes it
     * to the listener.
     */
    private var filePath: String? = null

    private var listener: ResultCallback? = null

    /**
     * Recording length counted by the ticker in whole seconds rather than read from the recorder;
     * it is shown again whenever playback stops.
     */
    private var elapsedMillis: Long = 0

    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var state: RecordState? = null
    private var recordDisposable: Disposable? = null
    private var playbackDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filePath = MediaFiles.recordFilePath
        state = RecordState.ReadyToRecord
        elapsedMillis = 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Releases without calling stop(); the tickers end on the same DESTROY_VIEW event through
     * bindUntilEvent.
     */
    override fun onDestroyView() {
        recorder?.release()
        recorder = null

        player?.release()
        player = null

        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity), R.layout.fragment_record_dialog, null, false
        )

        binding?.actionButton?.setOnThrottledClick {
            when (state) {
                RecordState.ReadyToRecord -> startRecording()
                RecordState.Recording -> stopRecording()
                RecordState.ReadyToPlay -> startPlayback()
                RecordState.Playing -> stopPlayback()
                else -> {
                }
            }
        }

        // Throws if the dialog is built while the fragment has no activity.
        val activity = activity!!

        val dialogBuilder = BottomSheetDialogBuilder(activity)
        dialogBuilder.setIcon(R.drawable.icon_mic_white)
        val customView = binding?.root!!
        dialogBuilder.setCustomView(customView)
        dialogBuilder.setNegativeButton(R.string.cancel, null)
        // With nothing recorded it only shows a toast. While recording, it stops first so the file
        // is closed before the path goes out. In ReadyToPlay or Playing the path is passed without
        // stopping playback.
        dialogBuilder.setPositiveButton(R.string.send) { _, _ ->
            if (state == RecordState.ReadyToRecord) {
                Toaster.show(R.string.no_record_file)
                return@setPositiveButton
            }
            if (state == RecordState.Recording) {
                stopRecording()
            }
            listener?.accept(filePath)
        }

        return dialogBuilder.create()
    }

    /**
     * Formats as mm:ss with truncated seconds, e.g. 75500 gives 75 s, which is "01:15". Minutes
     * are not capped, so 600000 gives "10:00".
     */
    private fun formatTime(millis: Int): String {
        val seconds = millis / 1000
        val m = seconds / 60
        val s = seconds % 60
        val ms = if (m < 10) "0$m" else m.toString()
        val ss = if (s < 10) "0$s" else s.toString()
        return "$ms:$ss"
    }

    /**
     * Same mm:ss rule for the Long recording counter, e.g. 61000 gives 61 s, which is "01:01".
     */
    private fun formatElapsedMillis(millis: Long): String {
        val seconds = millis / 1000
        val m = seconds / 60
        val s = seconds % 60
        val ms = if (m < 10) "0$m" else m.toString()
        val ss = if (s < 10) "0$s" else s.toString()
        return "$ms:$ss"
    }

    private fun startPlayback() {
        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }

        try {
            player = MediaPlayer()
            player?.setDataSource(filePath)
            player?.prepare()
            player?.start()
        } catch (e: Exception) {
            player?.release()
            player = null
            Toaster.show(R.string.error_message)
            return
        }

        state = RecordState.Playing
        binding?.actionButton?.setImageResource(R.drawable.icon_stop_gray)
        dispose(playbackDisposable)
        // First tick after 100 ms, then every 100 ms; each tick shows the player position and
        // returns to ReadyToPlay once the player has stopped playing.
        playbackDisposable = Observable.interval(100, 100, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (player == null || binding == null) {
                    stopPlayback()
                    return@subscribe
                }

                binding?.timeText?.text = formatTime(player?.currentPosition ?: 0)
                if (player?.isPlaying != true) {
                    stopPlayback()
                }
            }, {
                //ignore
            })
    }

    private fun stopPlayback() {
        dispose(playbackDisposable)

        binding?.actionButton?.setImageResource(R.drawable.icon_play_gray)
        // Puts back the recorded length in place of the last playback position.
        binding?.timeText?.text = formatElapsedMillis(elapsedMillis)
        state = RecordState.ReadyToPlay

        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }
    }

    private fun startRecording() {
        if (recorder != null) {
            recorder?.stop()
            recorder?.release()
            recorder = null
        }

        // MediaRecorder needs the source before the format, and the encoder and output file after
        // the format, all before prepare.
        recorder = MediaRecorder()
        recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
        recorder?.setOutputFile(filePath)
        try {
            recorder?.prepare()
            recorder?.start()
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            Toaster.show(R.string.error_message)
            return
        }

        // If detached here, the method returns before changing state or starting the ticker.
        val context = activity ?: return

        state = RecordState.Recording
        binding?.actionButton?.setImageResource(R.drawable.icon_stop_gray)
        binding?.guideText?.visibility = View.GONE
        binding?.timeText?.visibility = View.VISIBLE
        binding?.timeText?.setTextColor(context.resources.getColor(R.color.colorPrimary))

        dispose(recordDisposable)
        // First tick at 100 ms, then every 1000 ms, each adding a full second. With the 60000
        // limit and the > test, the stop comes on the tick that reaches 61000, about 60.1 s in.
        recordDisposable = Observable.interval(100, 1000, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                elapsedMillis += 1000
                binding?.timeText?.text = formatElapsedMillis(elapsedMillis)
                if (elapsedMillis > maxRecordMillis) {
                    Toaster.show(R.string.warn_limit_record_time)
                    stopRecording()
                }
            }, {
                //ignore
            })
    }

    private fun stopRecording() {
        dispose(recordDisposable)

        // No recorder means nothing is being recorded; state is left unchanged.
        val recorder = this.recorder ?: return

        try {
            // stop() throws if recording never started or captured nothing. The recorder is still
            // released then.
            recorder.stop()
            recorder.release()
        } catch (e: Exception) {
            recorder.release()
        }

        this.recorder = null

        // State and UI change to ReadyToPlay only while an activity is still attached.
        val context = activity ?: return

        state = RecordState.ReadyToPlay
        binding?.actionButton?.setImageResource(R.drawable.icon_play_gray)
        binding?.timeText?.setTextColor(context.resources.getColor(R.color.gray_600))
        binding?.timeText?.text = formatElapsedMillis(elapsedMillis)
    }

    /**
     * Without a listener, Send delivers no path.
     */
    fun setListener(listener: ResultCallback) {
        this.listener = listener
    }

    enum class RecordState {
        ReadyToRecord,
        Recording,
        ReadyToPlay,
        Playing
    }

    companion object RecordDialogFactory {
        // Recording stops automatically once this length is passed
        private var maxRecordMillis = 60 * 1000

        /**
         * Attaches an empty arguments bundle; the result callback has to be supplied separately
         * through setListener.
         */
        fun newInstance(): RecordDialogFragment {
            val args = Bundle()
            val fragment = RecordDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Accepts null, so callers can dispose a ticker that was never started.
         */
        private fun dispose(disposable: Disposable?) {
            disposable?.dispose()
        }
    }
}
