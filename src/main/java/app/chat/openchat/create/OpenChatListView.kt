package app.chat.openchat.create

import ui.choice.dialog.ViewContract
import com.solnetro.base.model.OpenChat

/**
 * Each list callback passes hasMore again, so every page restates whether more may follow.
 */
interface OpenChatListView : ViewContract {
    fun appendOpenChats(openChats: List<OpenChat>, hasMore: Boolean)

    fun showTopicSelection(topics: List<String>, selected: List<String>, code: String, isOptin: Boolean)

    fun showOpenChats(openChats: List<OpenChat>, hasMore: Boolean)

    fun showLoading()

    fun hideLoading()

    fun onPointsConsumed()

    fun showLanguage()

    fun showReportDone()
}
