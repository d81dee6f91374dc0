/*
 * Attaches a view to a presenter and later detaches it.
 */
package ui.choice.dialog

interface PresenterContract<V: ViewContract> {
    fun attachView(view: V)
    fun detachView()
}
