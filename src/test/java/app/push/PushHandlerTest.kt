/*
 * Drives PushHandler.instance with push data maps built from PushKeys, then checks what it left in
 * ChatRoomCache, the message store and the events StoreCase collects. Every test starts from empty
 * stores, so a room exists only because a push made it. The last test calls
 * NotificationHelper.instance directly and reads posted notifications from Robolectric's shadow
 * NotificationManager.
 */
package app.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.core.common.notification.NotificationHelper
import app.core.common.push.PushHandler
import app.event.AcceptFriendEvent
import app.event.ChatMessageEvent
import app.event.ChatRoomEvent
import app.event.PartnerRef
import app.event.TypingEvent
import app.prefs.AppPrefs
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import app.store.StoreCase
import com.solnetro.base.model.ChatMessage.MessageType
import com.solnetro.base.model.ChatRoom.ChatRoomState
import com.solnetro.base.model.Gender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushHandlerTest : StoreCase() {

    /**
     * Builds what every push carries, the type and the sender id (u1 unless given), then any extra
     * pairs; extras come last, so one repeating a fixed key would replace it.
     */
    private fun push(type: String, user: String = "u1", vararg extra: Pair<String, String>) =
            PushHandler.instance.handle(mapOf(PushKeys.typeKey to type, PushKeys.userIdKey to user, *extra))

    /**
     * The room pushes from user made; !! fails the test here with a NullPointerException when no
     * push made one.
     */
    private fun room(user: String = "u1") = ChatRoomCache.getRoomByFriendId(user)!!

    @Test
    fun `connect makes the chatting room and posts ChatRoomEvent`() {
        // Only connect carries the partner's token, nickname, gender and image, and female must
        // come back as Gender.Female.
        push(PushKeys.connectType, "u1", PushKeys.meTokenKey to "t1", PushKeys.nickNameKey to "Ann",
                PushKeys.genderKey to "female", PushKeys.profileUrlKey to "http://p/1.png")
        val room = room()
        assertTrue(room.isChatting)
        assertEquals(listOf("t1", "Ann", Gender.Female, "http://p/1.png"), listOf(room.friendToken, room.name, room.gender, room.image))
        // single() proves exactly one ChatRoomEvent was posted, and assertSame that it carries the
        // cached room object itself.
        assertSame(room, events.filterIsInstance<ChatRoomEvent>().single().chatRoom)
    }

    @Test
    fun `messages are stored with their event and update the room`() {
        // No connect comes first, yet room() below finds a room, so a message from an unknown
        // sender makes one.
        push(PushKeys.chatType, "u1", PushKeys.messageKey to "hello")
        push(PushKeys.imageType, "u1", PushKeys.imageUrlKey to "http://i")
        push(PushKeys.audioType, "u1", PushKeys.audioUrlKey to "http://a")
        push(PushKeys.videoType, "u1", PushKeys.videoUrlKey to "http://v", PushKeys.thumbnailUrlKey to "http://t")
        push(PushKeys.noticeType, "u1", PushKeys.messageKey to "note")

        val stored = messages(room().id)
        assertEquals(listOf(MessageType.YouText, MessageType.YouImage, MessageType.YouVoice, MessageType.YouVideo, MessageType.YouText),
                stored.map { it.messageType })
        // Text kinds keep words in content and media kinds their URL in contentUrl, so the elvis
        // reads whichever the kind fills.
        assertEquals(listOf("hello", "http://i", "http://a", "http://v", "note"), stored.map { it.content ?: it.contentUrl })
        assertEquals("http://t", stored[3].thumbnail)
        assertEquals(5, events.filterIsInstance<ChatMessageEvent>().count { it.partnerId == "u1" })
        assertEquals("note", room().lastMessage)
        assertTrue(room().hasLastMessage)
    }

    @Test
    fun `first messages set the partner's state, and a reply answers this user's`() {
        push(PushKeys.createOpenChatType, "u1", PushKeys.messageKey to "hi")
        push(PushKeys.nicknameSearchType, "u2", PushKeys.messageKey to "hi")
        push(PushKeys.chatReconnectType, "u3", PushKeys.messageKey to "hi")
        assertEquals(listOf(ChatRoomState.youOpenChat, ChatRoomState.youFindFriend, ChatRoomState.youReconnect),
                listOf("u1", "u2", "u3").map { room(it).chatRoomState })

        // This user's own state is set by hand; a plain chat push from u2 then moves the room to
        // Chat.
        room("u2").chatRoomState = ChatRoomState.meFindFriend
        push(PushKeys.chatType, "u2", PushKeys.messageKey to "reply")
        assertEquals(ChatRoomState.Chat, room("u2").chatRoomState)
    }

    @Test
    fun `disconnect stores an ended chat`() {
        push(PushKeys.connectType)
        push(PushKeys.disconnectType)
        // A disconnect from a sender with no room makes none, while u1's room stops chatting and
        // gets a single End message.
        push(PushKeys.disconnectType, "stranger")
        assertFalse(room().isChatting)
        assertEquals(MessageType.End, messages(room().id).single().messageType)
        assertNull(ChatRoomCache.getRoomByFriendId("stranger"))
    }

    @Test
    fun `typing, friend request and accept post their events`() {
        push(PushKeys.connectType, "u1", PushKeys.nickNameKey to "Ann")
        push(PushKeys.typingType)
        push(PushKeys.friendType)
        push(PushKeys.friendAcceptType)
        assertEquals("u1", events.filterIsInstance<TypingEvent>().single().partnerId)
        assertEquals("u1", events.filterIsInstance<PartnerRef>().single().partnerId)
        assertEquals("u1", events.filterIsInstance<AcceptFriendEvent>().single().partnerId)
        // A friend request flags the room, and the accept adds a friend under the nickname connect
        // stored.
        assertTrue(room().gotFriendRequest)
        assertEquals(listOf("Ann"), FriendCache.getAddedFriends().map { it.name })
    }

    @Test
    fun `a notification follows the switches`() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val data = mapOf(PushKeys.typeKey to PushKeys.chatType, PushKeys.userIdKey to "u1", PushKeys.messageKey to "hello")
        AppPrefs.isNotiEnable = false
        NotificationHelper.instance.show(data, Intent(), android.R.drawable.star_on)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())

        AppPrefs.isNotiEnable = true
        AppPrefs.isNotiSound = false
        NotificationHelper.instance.show(data, Intent(), android.R.drawable.star_on)
        // The same data with its type changed to typing; after both calls only one notification is
        // posted, and its text shows it is the chat one.
        NotificationHelper.instance.show(data + (PushKeys.typeKey to PushKeys.typingType), Intent(), android.R.drawable.star_on)
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("hello", shadowOf(shown).contentText)
        // On API 26 and later a notification's sound comes from its channel, so the sound switch
        // is checked there.
        assertNull(manager.getNotificationChannel(shown.channelId).sound)
    }
}
