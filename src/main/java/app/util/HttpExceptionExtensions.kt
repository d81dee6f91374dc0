/*
 * Parses a Retrofit error body into the given type through JsonConverter. It returns null if
 * reading or parsing throws.
 */
package app.util

import com.solnetro.base.model.ApiError

import retrofit2.HttpException

fun HttpException.generateError(): ApiError? {
    // The HTTP status code replaces any code parsed from the body.
    return generateError(ApiError::class.java)?.copy(code = code())
}

fun <T> HttpException.generateError(type: Class<T>): T? {

    return try {
        JsonConverter.get().fromJson(this.response()?.errorBody()?.string(), type)
    } catch (e: Exception) {
        null
    }
}
