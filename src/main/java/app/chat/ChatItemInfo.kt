/*
 * Read-only unread count, name, avatar URL and status that each chat item supplies.
 */
package app.chat

interface ChatItemInfo {
    val unreadCount: Int
    val name: String
    val avatarUrl: String
    val status: String
}
