/*
 * Pairs a change type (update, remove or insert) with the affected Long id.
 */
package app.event

class ChangeEvent(val type: ChangeType, val id: Long) {
    enum class ChangeType {
        Update, Remove, Insert
    }
}
