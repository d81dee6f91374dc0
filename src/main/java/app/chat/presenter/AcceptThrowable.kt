/*
 * Throwable callback that answers true for every throwable it receives.
 */
package app.chat.presenter

internal object AcceptThrowable : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        return true
    }
}
