/*
 * Error callback that answers true for every ApiError, null included, without inspecting it.
 */
package app.chat.presenter

import com.solnetro.base.model.ApiError

internal object AcceptApiError : (ApiError?) -> Boolean {
    override fun invoke(e: ApiError?): Boolean {
        return acceptApiError(e)
    }

    private fun acceptApiError(e: ApiError?) = true
}
