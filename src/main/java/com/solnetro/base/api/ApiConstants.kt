/*
 * Groups HTTP status numbers for API replies: plain values and a rejoin function in the companion
 * object, and a constant in codes.
 */
package com.solnetro.base.api

interface ApiConstants {

    companion object StatusCodes {
        val badRequestCode = 400
        val forbiddenCode = 403
        val serverErrorCode = 500

        /** The reply to a sign-up within the re-join wait after a sign-out; its message is the time it ends. */
        fun rejoinCode() = 409
    }

    /**
     * Read as ApiConstants.codes.invalidPurchaseCode, separately from the companion's values.
     */
    object codes {
        /** The reply to a purchase that the server could not validate. */
        const val invalidPurchaseCode = 402
    }
}
