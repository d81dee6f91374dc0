/*
 * Shows a loading screen that reports back to its host activity, which must implement
 * LoadingInterface. Tapping the image or the text calls onProgress with 0. A one-minute timer
 * calls onTimeout on the main thread unless the view is destroyed first. newInstance puts a
 * boolean flag in the arguments, and onViewCreated reads it back.
 */
package com.solnetro.randomtalk.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.util.setOnThrottledClick
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.databinding.LoadingBinding
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class LoadingFragment : BaseBindingFragment<LoadingBinding>() {

    interface LoadingInterface {
        fun onProgress(progress: Int)
        fun onTimeout()
    }

    private var listener: LoadingInterface? = null

    override val layoutId: Int = R.layout.fragment_loading

    override fun releaseResources() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val anyone = arguments?.getBoolean(key_isAnyOne) ?: false
        // The cast runs on every view creation and throws ClassCastException if the activity does
        // not implement LoadingInterface.
        listener = (activity as LoadingInterface)

        binding?.let { binding ->
            binding.loadingImage?.setOnThrottledClick {
                listener?.onProgress(0)
            }
            binding.loadingText?.setOnThrottledClick {
                listener?.onProgress(0)
            }
        }

        // The timer fires once, after one minute. Binding to DESTROY_VIEW ends it early, so
        // onTimeout is never delivered for a view that is gone.
        Observable.timer(1L, TimeUnit.MINUTES)
                .compose(bindUntilEvent<Long>(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    listener?.onTimeout()
                }, ErrorIgnorer)


    }

    /**
     * Drops every error, so a failure in the timer stream does not reach RxJava's global error
     * handler as an unhandled error.
     */
    object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
        }
    }

    companion object Factory {
        val key_isAnyOne = "key_is_anyone"

        /**
         * Stores the flag under key_isAnyOne. onViewCreated reads it with false as the default
         * when arguments are absent.
         */
        fun newInstance(isAnyOne: Boolean): Fragment {
            return LoadingFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(key_isAnyOne, isAnyOne)
                }
            }
        }
    }
}
