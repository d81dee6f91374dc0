/*
 * Holds fixed string constants in one object, first typeKey and the Type values, then the Key
 * values. Each is a plain val rather than const val, so it is set once when the object is first
 * used.
 */
package app.push

object PushKeys {

    val typeKey = "pushType"
    val connectType = "connect"
    val disconnectType = "disconnect"
    val chatType = "chat"
    val noticeType = "notice"
    val imageType = "image"
    val audioType = "audio"
    val videoType = "video"
    val typingType = "typing"
    val friendType = "friend"
    val friendAcceptType = "friendAccept"
    val createOpenChatType = "createOpenChatMessage"
    val nicknameSearchType = "nicknameSearchMessage"
    val chatReconnectType = "chatReconnect"

    val userIdKey = "userId"
    val meTokenKey = "meToken"
    val genderSelectedKey = "genderSelected"
    val nickNameKey = "nickName"
    val profileUrlKey = "profileUrl"
    val messageKey = "message"
    val imageUrlKey = "imageUrl"
    val audioUrlKey = "audioUrl"
    val videoUrlKey = "videoUrl"
    val thumbnailUrlKey = "thumbnailUrl"
    val genderKey = "gender"
}
