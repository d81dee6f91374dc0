/*
 * Presenter contract the search screen calls to run paged nickname searches and message a found
 * user.
 */
package app.friend.search

import ui.choice.dialog.PresenterContract
import ui.choice.dialog.ViewContract
import com.solnetro.base.model.User

interface FriendPresenter<V : ViewContract> : PresenterContract<V> {
    fun search(searchText: String, lastAccessTime: Long, canSearch: Boolean)

    fun sendMessage(user: User, message: String)
}
