package app.event

/**
 * The partner accepted this user's friend request.
 */
class AcceptFriendEvent(val partnerId: String)
