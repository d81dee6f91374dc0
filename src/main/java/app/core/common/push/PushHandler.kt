/*
 * Dispatches a push data map by its type key. Connect and message types go through
 * findOrCreateRoom and write the room back to ChatRoomCache, and message types also save the
 * message through ChatMessageDao. Typing, friend request and friend acceptance pushes post events
 * on EventBus. connect, receive and save all change the cached room object and then call
 * updateRoom, so the room list sees the new state, last message and time. newFriend supplies the
 * Friend used both to create rooms and to add accepted friends. mediaSummary is shared with
 * NotificationHelper, so the room list and the notification show the same line.
 */
package app.core.common.push

import app.BaseApplication
import app.StringRes
import app.chat.store.ChatMessageDao
import app.event.AcceptFriendEvent
import app.event.ChatRoomEvent
import app.event.EventBus
import app.event.PartnerRef
import app.event.TypingEvent
import app.prefs.AppPrefs
import app.push.PushKeys
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import com.solnetro.base.model.ChatMessage
import com.solnetro.base.model.ChatMessage.MessageType
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.ChatRoom.ChatRoomState
import com.solnetro.base.model.Friend
import com.solnetro.base.model.Gender

/**
 * Turns a push payload into the stores and events the screens listen for. The caller has already
 * dropped payloads from blocked senders; a payload without a user id is ignored.
 */
class PushHandler private constructor() {

    /**
     * An unknown or missing type matches no branch, and the push is dropped without any effect.
     */
    fun handle(data: Map<String, String>) {
        val userId = data[PushKeys.userIdKey] ?: return
        val text = data[PushKeys.messageKey]
        val type = data[PushKeys.typeKey]
        when (type) {
            PushKeys.connectType -> connect(userId, data)
            PushKeys.typingType -> EventBus.post(TypingEvent(userId))
            // A friend request marks the partner's room, if one exists, and posts PartnerRef even
            // when there is none.
            PushKeys.friendType -> {
                ChatRoomCache.getRoomByFriendId(userId)?.let {
                    it.gotFriendRequest = true
                    ChatRoomCache.updateRoom(it)
                }
                EventBus.post(PartnerRef(userId))
            }
            PushKeys.friendAcceptType -> {
                // The friend is built with added true and cached before AcceptFriendEvent is
                // posted, so a listener already finds it in FriendCache.
                FriendCache.addFriend(newFriend(userId, data, true))
                EventBus.post(AcceptFriendEvent(userId))
            }
            // Chat and notice pushes store a plain YouText message whose text is also the room
            // summary; the null state lets receive move a me state to Chat.
            PushKeys.chatType, PushKeys.noticeType ->
                receive(userId, data, ChatMessage(MessageType.YouText, text, false), text, null)
            // Media messages carry their url, and video also its thumbnail, with the summary line
            // from mediaSummary.
            PushKeys.imageType -> receive(userId, data, media(MessageType.YouImage, data[PushKeys.imageUrlKey], null),
                    mediaSummary(type), null)
            PushKeys.audioType -> receive(userId, data, media(MessageType.YouVoice, data[PushKeys.audioUrlKey], null),
                    mediaSummary(type), null)
            PushKeys.videoType -> receive(userId, data, media(MessageType.YouVideo, data[PushKeys.videoUrlKey],
                    data[PushKeys.thumbnailUrlKey]), mediaSummary(type), null)
            PushKeys.chatReconnectType ->
                receive(userId, data, ChatMessage(MessageType.YouText, text, false), text, ChatRoomState.youReconnect)
            PushKeys.createOpenChatType ->
                receive(userId, data, ChatMessage(MessageType.YouText, text, false), text, ChatRoomState.youOpenChat)
            PushKeys.nicknameSearchType ->
                receive(userId, data, ChatMessage(MessageType.YouText, text, false), text, ChatRoomState.youFindFriend)
            // Disconnect acts only on an existing room: chatting stops and an End message is
            // stored, and since summary is null, the last message text stays.
            PushKeys.disconnectType -> ChatRoomCache.getRoomByFriendId(userId)?.let {
                it.isChatting = false
                save(it, ChatMessage(MessageType.End, text, false), null)
            }
        }
    }

    /**
     * A new partner: the room is made (or reused) for chatting, then ChatRoomEvent is posted.
     */
    private fun connect(userId: String, data: Map<String, String>) {
        // Returns without changes or events when the cache yields no room.
        val room = findOrCreateRoom(userId, data) ?: return
        data[PushKeys.meTokenKey]?.let { room.friendToken = it }
        data[PushKeys.profileUrlKey]?.let { room.image = it }
        // The match ignores case, so a value that differs only in case still finds its Gender; no
        // match, or no key, clears the gender to null.
        room.gender = Gender.values().firstOrNull { it.value.equals(data[PushKeys.genderKey], true) }
        room.chatRoomState = ChatRoomState.Chat
        room.isChatting = true
        ChatRoomCache.updateRoom(room)
        // A room without a token is posted with an empty token string.
        EventBus.post(ChatRoomEvent(room.friendToken ?: "", 0, room, false))
    }

    /**
     * A message from the partner. A first message through the open chat, the nickname search or a
     * reconnect sets the room's "you" state; any other message answers a "me" state with Chat.
     */
    private fun receive(userId: String, data: Map<String, String>, message: ChatMessage, summary: String?,
                        state: ChatRoomState?) {
        val room = findOrCreateRoom(userId, data) ?: return
        if (state != null) {
            room.chatRoomState = state
            if (state == ChatRoomState.youOpenChat) room.chatRoomType = ChatRoom.ChatRoomType.openChat
            if (state == ChatRoomState.youFindFriend) room.chatRoomType = ChatRoom.ChatRoomType.findFriend
        } else if (room.chatRoomState in meStates) {
            room.chatRoomState = ChatRoomState.Chat
        }
        room.isChatting = true
        save(room, message, summary)
    }

    /**
     * Stores the message with its event, then marks the room as having a new last message.
     */
    private fun save(room: ChatRoom, message: ChatMessage, summary: String?) {
        // The message is saved under the room's id and friend id before the room is updated; a
        // null summary keeps the previous lastMessage but still moves updatedAt to the message's
        // createdAt.
        ChatMessageDao.instance.saveMessage(room.id, room.friendId, message, true)
        if (summary != null) room.lastMessage = summary
        room.updatedAt = message.createdAt
        room.hasLastMessage = true
        ChatRoomCache.updateRoom(room)
    }

    private fun findOrCreateRoom(userId: String, data: Map<String, String>): ChatRoom? {
        // The lookup by id comes first; only on a miss is a Friend built, which can advance
        // AppPrefs.allChatCount, and getRoomByFriend's result may still be null.
        return ChatRoomCache.getRoomByFriendId(userId) ?: ChatRoomCache.getRoomByFriend(newFriend(userId, data, false))
    }

    /**
     * The friend keeps the position (profile icon) of the partner's room; a new partner takes the
     * next chat count, as the open chat and the nickname search do.
     */
    private fun newFriend(userId: String, data: Map<String, String>, added: Boolean): Friend {
        // Push fields take priority, and the room's token and name are used only when the map
        // lacks them.
        val room = ChatRoomCache.getRoomByFriendId(userId)
        return Friend(userId, data[PushKeys.meTokenKey] ?: room?.friendToken, data[PushKeys.nickNameKey] ?: room?.name,
                added, room?.position ?: ++AppPrefs.allChatCount).apply {
            profileUrl = data[PushKeys.profileUrlKey]
        }
    }

    /**
     * Media messages have no text; the url and the thumbnail go in as the third and fourth
     * constructor arguments.
     */
    private fun media(type: MessageType, url: String?, thumbnail: String?) =
            ChatMessage(type, null, url, thumbnail, null, false)

    companion object {
        val instance = PushHandler()

        /** The line a media push of [type] shows in the room list and its notification; null for other types. */
        fun mediaSummary(type: String?): String? = when (type) {
            PushKeys.imageType -> StringRes.chat_image_sent
            PushKeys.audioType -> StringRes.chat_voice_sent
            PushKeys.videoType -> StringRes.chat_video_sent
            else -> null
        }?.let { BaseApplication.context.getString(it) }

        // receive replaces these three me states with Chat when a partner message arrives with no
        // state of its own.
        private val meStates = setOf(ChatRoomState.meOpenChat, ChatRoomState.meFindFriend, ChatRoomState.meReconnect)
    }
}
