package com.solnetro.base.api

import android.content.Context

/**
 * Builder for observers that receive typed values
 */
class TypedObserverBuilder<T>(context: Context?, init: TypedObserverBuilder<T>.() -> Unit) :
        ObserverBuilder<T>(context) {
    /**
     * This runs after the superclass fields are initialised, so handlers set by the block are not
     * reset to null.
     */
    init {
        init()
    }

    fun onNext(function: (T) -> Unit) {
        this.onNext = function
    }
}
