package app.matching

/**
 * Posted when the user leaves the matching queue.
 */
class LeaveMatchEvent
