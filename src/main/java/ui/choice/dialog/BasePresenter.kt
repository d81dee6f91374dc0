/*
 * Base presenter that holds the attached view and a composite of Rx subscriptions. Subclasses
 * register subscriptions with bind(), and detachView disposes them before it drops the view.
 */
package ui.choice.dialog

open class BasePresenter<V : ViewContract> : PresenterContract<V> {
    /**
     * The JVM getter is renamed so it does not clash with the explicit getView below.
     */
    @get:JvmName("view") var view: V? = null
        private set
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    fun getView(): V? {
        return view
    }

    open fun onCreate() {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onDestroy() {}

    fun io.reactivex.disposables.Disposable.bind(): io.reactivex.disposables.Disposable {
        disposables.add(this)
        return this
    }

    override fun attachView(mvpView: V) {
        this.view = mvpView
    }

    override fun detachView() {
        disposables.clear()
        this.view = null
    }
}
