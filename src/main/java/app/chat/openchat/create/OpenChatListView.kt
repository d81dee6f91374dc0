package app.chat.openchat.create

import ui.choice.dialog.ViewContract
import com.solnetro.base.model.OpenChat

/**
 * Each list and topic callback passes isOptin again, so every update restates that flag.
 */
interface OpenChatListView : ViewContract {
    fun appendOpenChats(openChats: List<OpenChat>, isOptin: Boolean)

    fun showTopicSelection(topics: List<String>, selected: List<String>, code: String, isOptin: Boolean)

    fun showOpenChats(openChats: List<OpenChat>, isOptin: Boolean)

    fun showLoading()

    fun hideLoading()

    fun onPointsConsumed()

    fun showLanguage()

    fun showReportDone()
}
