/*
 * A class with no state; only its type tells instances apart.
 */
package app.event

class ReservedEvent
