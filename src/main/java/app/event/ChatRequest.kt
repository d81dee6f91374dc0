/*
 * Describes one chat request. RequestType names the action: connect, chat, disconnect or type. The
 * four string fields are filled only by the five-argument constructor; a request built from a type
 * alone keeps them null.
 */
package app.event

class ChatRequest {
    enum class RequestType {
        Connect,
        Chat,
        Disconnect,
        Type
    }

    val type: RequestType
    /**
     * Private setters keep every field fixed once the constructor has run.
     */
    var friendId: String? = null
        private set
    var token: String? = null
        private set
    var nickName: String? = null
        private set
    var chatMessage: String? = null
        private set

    fun setFlag(value: Boolean?) {
        // no-op
    }

    constructor(type: RequestType) {
        this.type = type
    }

    constructor(type: RequestType, friendId: String, token: String, nickName: String, chatMessage: String) {
        this.type = type
        this.friendId = friendId
        this.token = token
        this.nickName = nickName
        this.chatMessage = chatMessage
    }


}
