package app.chat.openchat.view

import ui.choice.dialog.ViewContract
import com.solnetro.base.model.AttendanceEvent
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.User

/**
 * Screen contract for a chat room; the presenter drives loading, content, list state and closing
 * through it.
 */
interface ChatRoomView : ViewContract {
    fun showEventPopup(url: String)

    fun showText(text: String)

    fun setLoading(loading: Boolean)

    fun showAttendanceEvent(attendanceEvent: AttendanceEvent)

    fun showChatRoom(chatRoom: ChatRoom)

    fun showUser(user: User?, isOriginWriter: Boolean)

    fun showReviewPrompt()

    fun showUpgradeRequired()

    fun refreshList()

    fun showPoints()

    fun setPushEnabled(enabled: Boolean)

    fun refreshBanners()
}
