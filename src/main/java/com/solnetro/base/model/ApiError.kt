/*
 * Holds a failed call's code and message, which default to 0 and null when the constructor omits
 * them.
 */
package com.solnetro.base.model

/**
 * The error body of a failed call. [code] is replaced by the HTTP status after parsing
 * (HttpException.generateError); [httpCode] reads the same value.
 */
data class ApiError(val code: Int = 0, val message: String? = null) {
    val httpCode: Int
        get() = code
}
