/*
 * Wraps one partner id string, fixed at construction.
 */
package app.event

class PartnerId(val partnerId: String)
