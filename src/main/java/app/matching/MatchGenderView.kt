package app.matching

import ui.choice.dialog.ViewContract
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Gender

interface MatchGenderView : ViewContract {

    fun showGender(gender: Gender, alert: Boolean)

    /**
     * anyone is true when the selected gender is Gender.Anyone.
     */
    fun setMatchingState(matching: Boolean, anyone: Boolean)

    fun showReady()

    fun onProgress(progress: Int)

    fun showInterstitialAd()

    /**
     * A match made the room: the chat for it opens.
     */
    fun showChatRoom(chatRoom: ChatRoom)

}
