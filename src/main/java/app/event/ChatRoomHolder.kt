/*
 * Built from a ChatRoom; other code sees only its type.
 */
package app.event

import com.solnetro.base.model.ChatRoom

class ChatRoomHolder(chatRoom: ChatRoom)
