package app.chat.presenter

/**
 * Completion handler that does nothing; ApiErrorHandlerBlock registers it for success.
 */
internal object EmptyApiSuccess : () -> Unit {
    override fun invoke() {
        // We don't really care about the success
        doNothing()
    }

    private fun doNothing() {
        // No need to do anything at all
    }
}
