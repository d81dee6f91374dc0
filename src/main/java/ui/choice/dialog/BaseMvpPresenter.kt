/*
 * Keeps the view reference between attach and detach. Detach clears the composite disposable first
 * and then drops the view.
 */
package ui.choice.dialog

import app.ui.base.MvpView
import app.ui.base.Presenter

abstract class BaseMvpPresenter<V : MvpView> : Presenter<V> {
    protected var view: V? = null
        private set
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun attach(view: V) {
        this.view = view
    }

    override fun detach() {
        disposables.clear()
        this.view = null
    }
}
