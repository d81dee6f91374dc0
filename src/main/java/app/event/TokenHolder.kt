/*
 * Wraps one non-null token string, fixed at construction.
 */
package app.event

class TokenHolder(val token: String)
