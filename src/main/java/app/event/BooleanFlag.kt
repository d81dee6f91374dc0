/*
 * Wraps a single read-only Boolean value in its own type.
 */
package app.event

class BooleanFlag(val flag: Boolean)
