/*
 * Holds one KindType, naming an update, a removal or an insert.
 */
package app.event

class EventKind(val kind: KindType) {
    enum class KindType {
        Update,
        Remove,
        Insert
    }
}
