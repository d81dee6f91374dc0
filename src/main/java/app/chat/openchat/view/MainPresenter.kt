package app.chat.openchat.view

import ui.choice.dialog.PresenterContract
import ui.choice.dialog.ViewContract

/**
 * Adds no members of its own; it only binds the view type V to PresenterContract.
 */
interface MainPresenter<V: ViewContract> : PresenterContract<V> {
}
