/*
 * Shows short toasts from any thread and keeps at most one on screen. show posts a non-empty
 * message through an Observable switched to the main thread. There ToastShower cancels the
 * previous toast and shows a new one kept in currentToast. IgnoreErrorConsumer swallows any
 * errors.
 */
package com.solnetro.randomtalk.util

import android.text.TextUtils
import android.widget.Toast
import app.BaseApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

object Toaster {
    private var currentToast: Toast? = null

    fun show(resId: Int) {
        show(BaseApplication.context.getString(resId))
    }

    fun show(message: CharSequence) {
        // Null-safe emptiness check, so an empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ToastShower(message),
                    IgnoreErrorConsumer
                )
        }
    }

    /**
     * The message comes from the constructor, and the value emitted into accept is the same
     * message.
     */
    internal class ToastShower(val msg: CharSequence) : Consumer<CharSequence> {
        @Throws(Exception::class)
        override fun accept(charSequence: CharSequence?) {
            // Cancelling the old toast makes rapid calls replace each other rather than queue up.
            if (currentToast != null) {
                currentToast!!.cancel()
            }
            currentToast = Toast.makeText(BaseApplication.context, msg, Toast.LENGTH_SHORT)
            currentToast!!.show()
        }
    }

    internal object IgnoreErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {

        }
    }
}
