/*
 * Unchecked exception with no message or cause, told apart by type.
 */
package com.solnetro.base.exception

class TokenNullException : RuntimeException()
