/*
 * Presenter contract for the partner selection screen, adding nothing to PresenterContract.
 */
package app.partner.ui

import ui.choice.dialog.PresenterContract
import ui.choice.dialog.ViewContract

interface SelectPartnerPresenterContract<V : ViewContract> : PresenterContract<V>
