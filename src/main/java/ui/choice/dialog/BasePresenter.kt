package ui.choice.dialog

open class BasePresenter<V : ViewContract> : PresenterContract<V> {
    private var view: V? = null
    private val disposables = f.a.c0.a_2()

    fun getView(): V? {
        return view
    }

    open fun onCreate() {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onDestroy() {}

    /**
     * For use inside subclasses. It passes the receiver to disposables and returns the same
     * object, so it can end a call chain.
     */
    fun f.a.c0.b_2.bind(): f.a.c0.b_2 {
        disposables.c(this)
        return this
    }

    override fun attachView(mvpView: V) {
        this.view = mvpView
    }

    /**
     * Afterwards getView returns null, so callers must handle null.
     */
    override fun detachView() {
        disposables.a()
        this.view = null
    }
}
