/*
 * Callback interface that hands one nullable string result to its implementer.
 */
package app.partner.callback

interface ResultCallback {
    fun accept(value: String?)
}
