package com.solnetro.base.api

import android.content.Context

/**
 * Builder for observers that don't return values
 */
class UnitObserverBuilder(context: Context?, init: UnitObserverBuilder.() -> Unit) :
        ObserverBuilder<Unit>(context) {
    init {
        init()
    }

    /**
     * Setting onEmpty also keeps onComplete from reaching onDone.
     */
    fun onEmpty(function: () -> Unit) {
        this.onEmpty = function
    }
}
