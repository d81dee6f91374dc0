/*
 * Wraps a value with an id, matched to preselected keys, and an optional label.
 */
package ui.choice.dialog

open class SelectableItem<out T>(
    val value: T,
    val id: String,
    val label: String?
)
