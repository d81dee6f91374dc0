/*
 * Collects optional callbacks and turns them into a BaseObserver through toObserver. The observer
 * routes values to onNext, and the filters decide whether BaseObserver's default toast handling
 * runs.
 */
package com.solnetro.base.api

import android.content.Context
import com.solnetro.base.model.ApiError

/**
 * Base builder for RxJava observers
 * Handles common callback patterns using lambda functions
 */
abstract class ObserverBuilder<T>(private val context: Context?) {
    var onNext: ((T) -> Unit)? = null
    var onEmpty: (() -> Unit)? = null
    var onDone: (() -> Unit)? = null
        private set
    private var apiErrorFilter: ((ApiError?) -> Boolean)? = null
    private var throwableFilter: ((Throwable) -> Boolean)? = null
    private var errorHandler: ((Throwable) -> Unit)? = null

    fun onApiError(function: (ApiError?) -> Boolean) {
        apiErrorFilter = function
    }

    fun onThrowable(function: (Throwable) -> Boolean) {
        throwableFilter = function
    }

    fun toObserver(): BaseObserver<T> = object : BaseObserver<T>(context) {
        // When a filter is set, its result alone decides; when it is unset, the base returns false
        // and BaseObserver falls back to handleError.
        override fun handleThrowable(throwable: Throwable) =
                throwableFilter?.invoke(throwable) ?: super.handleThrowable(throwable)

        override fun handleApiError(error: ApiError?) =
                apiErrorFilter?.invoke(error) ?: super.handleApiError(error)

        override fun handleError(error: Throwable) =
                errorHandler?.invoke(error) ?: super.handleError(error)

        override fun onValue(value: T) {
            onNext?.invoke(value)
        }

        // onEmpty runs only when no onNext is set, and onDone runs only when no onEmpty is set; if
        // onNext and onEmpty are both unset, onDone is the callback that runs.
        override fun onComplete() {
            when {
                onNext == null -> onEmpty?.invoke()
            }
            when {
                onEmpty == null -> onDone?.invoke()
            }
        }
    }
}
