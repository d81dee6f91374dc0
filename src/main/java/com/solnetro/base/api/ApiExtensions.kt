/*
 * Extensions that subscribe an RxJava Single or Completable to an observer built from a DSL block.
 * Results arrive on the given scheduler, the main thread by default. The builder turns init into a
 * BaseObserver, which is subscribed and returned so callers keep a handle to it.
 */
package com.solnetro.base.api

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

fun <T> Single<T>.subscribeApi(
    context: Context? = null,
    scheduler: Scheduler = AndroidSchedulers.mainThread(),
    onFinally: (() -> Unit)? = null,
    init: TypedObserverBuilder<T>.() -> Unit
): BaseObserver<T> {
    val single = observeOn(scheduler)
        .doFinally { onFinally?.invoke() }
    val observer = TypedObserverBuilder<T>(context, init).toObserver()
    single.subscribe(observer)
    return observer
}

fun Completable.subscribeApi(
    context: Context? = null,
    scheduler: Scheduler = AndroidSchedulers.mainThread(),
    onFinally: (() -> Unit)? = null,
    init: UnitObserverBuilder.() -> Unit
): BaseObserver<Unit> {
    val completable = observeOn(scheduler)
        .doFinally { onFinally?.invoke() }
    val observer = UnitObserverBuilder(context, init).toObserver()
    completable.subscribe(observer)
    return observer
}
