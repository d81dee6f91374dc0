package app.event

/**
 * The partner is typing.
 */
class TypingEvent(val partnerId: String)
