package com.solnetro.base.api

import android.content.Context
import app.BaseApplication
import app.StringRes
import app.util.generateError
import app.util.showToastRes
import com.solnetro.base.model.ApiError
import io.reactivex.CompletableObserver
import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException
import timber.log.Timber
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseObserver<T>() : DisposableObserver<T>(), SingleObserver<T>, MaybeObserver<T>, CompletableObserver {

    constructor(context: Context?) : this()

    override fun onComplete() {
    }

    /**
     * Both value callbacks route to onValue, so subclasses handle one path whatever kind of source
     * subscribes.
     */
    override fun onSuccess(value: T) {
        onValue(value)
    }

    override fun onError(throwable: Throwable) {
        // Once disposed, errors are dropped with no toast.
        if (isDisposed) return

        Timber.e(throwable)
        // HTTP failures go through the ApiError path and all others through handleThrowable.
        // Either path falls back to handleError when its handler returns false.
        if (throwable is HttpException) {
            val error = throwable.generateError()
            // tryHandleApiError always returns false, so this never returns early.
            if (tryHandleApiError(error)) return

            if (!handleApiError(error)) {
                handleError(throwable)
            }
        } else {
            if (!handleThrowable(throwable)) {
                handleError(throwable)
            }
        }
    }

    /**
     * Helper lambdas/(anonymous) objects can override for error handling, must return true for success
     * or false for fail.
     *
     * @param throwable   Throwable.
     * @return true or false, depends on you.
     */
    protected open fun handleThrowable(throwable: Throwable) = false

    /**
     * Reads [ApiError.code] without consuming the error.
     *
     * @param error       ApiError.
     * @return always false.
     */
    private fun tryHandleApiError(error: ApiError?): Boolean {
        error?.code
        return false
    }

    /**
     * Helper lambdas/(anonymous) objects can override for error handling, must return true for success
     * or false for fail.
     *
     * @param error       ApiError.
     * @return true or false, depends on you.
     */
    protected open fun handleApiError(error: ApiError?) = false

    override fun onNext(value: T) {
        onValue(value)
    }

    protected abstract fun onValue(value: T)

    //// Error handling
    protected open fun handleError(throwable: Throwable) {
        if (throwable is HttpException) {
            Timber.w(throwable)
        }
        // The toast comes after the HTTP-only call above, for every unhandled error.
        showToast(getErrorMessageRes(throwable))
    }

    protected fun showToast(
        messageRes: Int = StringRes.error_message,
        dismissListener: () -> Unit = {}
    ) {
        // dismissListener runs right after the toast is requested, not when the toast goes away.
        BaseApplication.context.showToastRes(messageRes)
        dismissListener()
    }

    private fun getErrorMessageRes(throwable: Throwable): Int {
        // Only DNS failures and socket timeouts get the no-network message. Other IO errors, such
        // as a refused connection, get the generic one.
        return when (throwable) {
            is UnknownHostException, is SocketTimeoutException ->
                StringRes.error_no_network_guide
            else -> {
                StringRes.error_message
            }
        }
    }
}
