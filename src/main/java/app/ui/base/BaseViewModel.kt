/*
 * Base for the app's view models: getString resolves resources through the application context,
 * and onCleared empties the disposables container before the superclass cleanup runs.
 */
package app.ui.base

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import app.BaseApplication
import io.reactivex.disposables.CompositeDisposable

/**
 * Base [ViewModel] holding a [CompositeDisposable] that is cleared in [onCleared].
 */
abstract class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    fun getString(@StringRes resId: Int): String =
        BaseApplication.context.getString(resId)

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

}
