package app.ui.base

/**
 * Base interface for presenters bound to an [MvpView].
 */
interface Presenter<V : MvpView> {
    /**
     * Attaches the [view][MvpView].
     *
     * @param view [MvpView] to attach
     */
    fun attach(view: V)

    /**
     * Detaches the [view][MvpView].
     */
    fun detach()
}
