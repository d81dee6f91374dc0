/*
 * An unchecked exception with no message or cause; only its type carries meaning.
 */
package com.solnetro.base.exception

class ValidationSuccessException : RuntimeException()
