/*
 * Exposes a ChatRoom through chatRoom, which may be null.
 */
package app.event

import com.solnetro.base.model.ChatRoom

class ChatRoomEvent(partnerToken: String, mode: Int, val chatRoom: ChatRoom?, pendingChat: Boolean)
