/*
 * BaseMainActivity implements most of these callbacks, showing dialogs, banners and points;
 * showChatRoom and showUpgradeRequired are left to its subclasses. saveUser stores the user only
 * when force is true, and setEmulator records the emulator flag.
 */
package app.chat.openchat.view

import ui.choice.dialog.ViewContract
import com.solnetro.base.model.AttendanceEvent
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.User

/**
 * Screen contract for home; the presenter drives loading, notices, banners, the user and the points
 * shown through it.
 */
interface HomeView : ViewContract {
    fun showEventPopup(url: String)

    fun showNotice(text: String)

    fun setLoading(loading: Boolean)

    fun showAttendanceEvent(attendanceEvent: AttendanceEvent)

    fun showChatRoom(chatRoom: ChatRoom)

    fun saveUser(user: User?, force: Boolean)

    fun showReviewPrompt()

    fun showUpgradeRequired()

    fun showBanners()

    fun showPoints()

    fun setEmulator(isEmulator: Boolean)

    fun refreshUser()
}
