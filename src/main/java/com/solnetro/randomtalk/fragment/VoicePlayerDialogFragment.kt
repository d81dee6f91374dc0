/*
 * Plays a voice file from a URL inside a bottom-sheet dialog with one play/stop button and a time
 * label. onCreate reads the URL from the arguments. onCreateDialog inflates the view and prepares
 * a MediaPlayer once to show the total duration. Taps switch between startPlayback and
 * stopPlayback according to playState. While playing, a 100 ms ticker updates the elapsed time and
 * resets the dialog once the player stops. The player is released by stopPlayback, by
 * onDestroyView and by every failed setup.
 */
package com.solnetro.randomtalk.fragment

import android.app.Dialog
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.setOnThrottledClick
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.databinding.VoicePlayerBinding
import com.solnetro.randomtalk.util.Toaster
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * A simple [Fragment] subclass.
 * Use the [VoicePlayerDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class VoicePlayerDialogFragment : RxAppCompatDialogFragment() {

    // ===========================================================
    // Constants
    // ===========================================================

    enum class PlayState {
        /**
         * Shows the play icon, and a tap starts playback; Playing shows the stop icon, and a tap
         * stops it.
         */
        ReadyToPlay,
        Playing
    }

    // ===========================================================
    // Fields
    // ===========================================================
    private var playState: PlayState? = null
    /**
     * Null until prepared and after every release. Each new instance is created only after the old
     * one is released.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var binding: VoicePlayerBinding? = null
    /**
     * Passed unchanged to MediaPlayer.setDataSource.
     */
    private var fileUrl: String? = null

    /**
     * Holds the progress ticker so it can be disposed on stop and before a new one starts, keeping
     * at most one ticker alive.
     */
    private var timerDisposable: Disposable? = null

    // ===========================================================
    // Methods
    // ===========================================================

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so the first tap starts playback.
        playState = PlayState.ReadyToPlay
        arguments?.let {
            fileUrl = it.getString(fileUrlArgKey)
        }
    }

    override fun onDestroyView() {
        // Frees the player whenever the dialog's view goes away. The ticker ends at the same
        // DESTROY_VIEW event.
        if(mediaPlayer != null){
            mediaPlayer?.release()
            mediaPlayer = null
        }
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        binding = DataBindingUtil.inflate<VoicePlayerBinding>(inflater, R.layout.fragment_play_voice_dialog, null, false)

        binding?.let {
            it.playButton?.setOnThrottledClick{
                when (playState) {
                    PlayState.ReadyToPlay -> startPlayback()
                    PlayState.Playing -> stopPlayback()
                    // Only needed because playState is nullable and the when must be exhaustive.
                    null -> {}
                }
            }
        }

        // Prepares synchronously only to read the duration for the label. On failure the player is
        // dropped and a toast is shown, leaving the label at 00:00.
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(fileUrl)
            mediaPlayer!!.prepare()
        } catch (ignore: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null
            Toaster.show(R.string.error_message)
        }


        // A duration of 75 300 ms shows 01:15; a null player shows 00:00.
        binding?.timeText?.text = formatTime(mediaPlayer?.duration ?: 0)

        val builder = BottomSheetDialogBuilder(activity!!)
        builder.setIcon(R.drawable.icon_mic_white)
        builder.setCustomView(binding!!.root)
        builder.setPositiveButton(R.string.close, null)
        return builder.create()
    }

    private fun startPlayback() {

        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        // Any failure releases the player, shows a toast and returns early, so the state stays
        // ReadyToPlay and the icon is unchanged.
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(fileUrl)
            mediaPlayer!!.prepare()
            mediaPlayer!!.setOnPreparedListener({
                mediaPlayer?.start()
            })

        } catch (ignore: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null
            Toaster.show(R.string.error_message)
            return
        }

        // Reached only after setup succeeded.
        playState = PlayState.Playing

        binding?.playButton?.setImageResource(R.drawable.icon_stop_gray)


        dispose(timerDisposable)
        // Ticks every 100 ms after a 100 ms delay on the main thread, until it is disposed or the
        // view is destroyed.
        timerDisposable = Observable.interval(100, 100, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent<Long>(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Resets to the ready state if the player or the binding has been cleared.
                    if (mediaPlayer == null || binding == null) {
                        stopPlayback()
                        return@subscribe
                    }
                    binding?.timeText?.text = formatTime(mediaPlayer?.currentPosition ?: 0)
                    // Once the player reports it is not playing, the label shows the full duration
                    // and the dialog is reset for another play.
                    if (mediaPlayer?.isPlaying != true) {
                        binding?.timeText?.text = formatTime(mediaPlayer?.duration ?: 0)
                        stopPlayback()
                    }

                }, ErrorIgnorer)
    }

    private fun stopPlayback() {
        // The ticker is disposed first so it cannot read the player after its release below.
        dispose(timerDisposable)

        playState = PlayState.ReadyToPlay

        binding?.playButton?.setImageResource(R.drawable.icon_play_gray)

        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Integer division drops partial seconds, so 125 900 ms becomes 125 s, minute 2, second 5, and
     * "02:05". Minutes above 99 print in full, so 6 000 000 ms gives "100:00".
     */
    private fun formatTime(milli: Int): String {
        val seconds = milli / 1000
        val minute = seconds / 60
        val second = seconds % 60

        val minuteStr = if (minute < 10) "0$minute" else minute.toString()
        val secondStr = if (second < 10) "0$second" else second.toString()

        return "$minuteStr:$secondStr"
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    object ErrorIgnorer : Consumer<Throwable> {
        /**
         * Drops ticker errors so they do not reach RxJava's global error handler.
         */
        override fun accept(throwable: Throwable) {
        }
    }

    companion object Factory {
        /**
         * Written only by newInstance and read in onCreate.
         */
        private val fileUrlArgKey = "arg_file_url"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of VoicePlayerDialogFragment.
         */
        fun newInstance(fileUrl: String): VoicePlayerDialogFragment = VoicePlayerDialogFragment().apply {
            arguments = Bundle().apply {
                putString(fileUrlArgKey, fileUrl)
            }
        }

        /**
         * Null-safe helper shared by startPlayback and stopPlayback. Disposing an already disposed
         * handle has no effect.
         */
        private fun dispose(target: Disposable?) {
            target?.dispose()
        }
    }
}
