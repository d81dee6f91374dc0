/*
 * Reusable subscribeApi setup block: an empty completion runs EmptyApiSuccess, which does nothing,
 * and every API error and throwable is answered true.
 */
package app.chat.presenter

import com.solnetro.base.api.UnitObserverBuilder

internal object ApiErrorHandlerBlock : (UnitObserverBuilder) -> Unit {
    override fun invoke(it: UnitObserverBuilder) {
        return configureErrorHandling(it)
    }

    private fun configureErrorHandling(builder: UnitObserverBuilder) {
        builder.onEmpty(EmptyApiSuccess)
        builder.onApiError(AcceptApiError)
        builder.onThrowable(AcceptThrowable)
    }
}
