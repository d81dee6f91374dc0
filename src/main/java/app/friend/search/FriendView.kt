/*
 * Callbacks the presenter uses to drive the search screen's loading state, results, failures and
 * block notice.
 */
package app.friend.search

import ui.choice.dialog.ViewContract
import com.solnetro.base.model.User

interface FriendView : ViewContract {
    fun showLoading()

    fun hideLoading()

    fun showSearchResult(nickName: String, userList: List<User>, hasMore: Boolean, canSearch: Boolean)

    fun showFindFailed()

    fun showBlockDialog()
}
