/*
 * Drives the find-friend screen: search pages through users by nickname via the API, caps how many
 * successful pages an attached view may load, and locks search for an hour once the cap is hit.
 * sendMessage posts a first message to a found user. On success it creates or reuses a local chat
 * room, stores the message, spends points and reloads the current user into AppPrefs. The page
 * counter lives in the presenter and resets on detachView, while the block time is kept in
 * AppPrefs and so outlasts the presenter.
 */
package app.friend.search

import app.StringRes
import app.storage.cache.ChatRoomCache
import app.chat.store.ChatMessageDao
import app.prefs.AppPrefs
import ui.choice.dialog.BasePresenter
import app.util.MessageUtils
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.ChatMessage
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Friend
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import com.solnetro.base.model.User
import io.reactivex.android.schedulers.AndroidSchedulers

class FindFriendPresenterImpl<V : FriendView> : BasePresenter<V>(), FriendPresenter<V> {

    companion object {
        /**
         * A result list with at least this many entries is reported to the view as having more to
         * load.
         */
        private var pageSize = 20

        /**
         * Number of successful search responses allowed before searching is blocked, compared
         * against pageIndex.
         */
        private var maxSearches = 100
    }

    /**
     * Counts successful search responses rather than a server page number: it is raised in onNext
     * and cleared on detachView.
     */
    private var pageIndex = 0

    /**
     * Clearing the counter gives a newly attached view a full search allowance, but the hour-long
     * block stored in AppPrefs stays in force.
     */
    override fun detachView() {
        pageIndex = 0
        super.detachView()
    }

    override fun search(nickName: String, lastUid: Long, isRefresh: Boolean) {
        // Reaching the cap stamps the block time, so the check below refuses every search for the
        // next hour; for example, the 101st call after 100 successful pages lands here. Both
        // checks are skipped when no view is attached.
        if (view != null && pageIndex >= maxSearches) {
            AppPrefs.blockSearchApiTime = System.currentTimeMillis()
            view?.showBlockDialog()
            return
        }
        // Searching stays blocked for an hour once the limit was reached
        if (view != null && System.currentTimeMillis() - AppPrefs.blockSearchApiTime < 3600_000) {
            view?.showBlockDialog()
            return
        }
        view?.showLoading()
        val observable = ApiClient.getService()
                .searchUser(nickName, lastUid)
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeApi {
            onNext {
                pageIndex++
                view?.hideLoading()
                // hasMore comes from the page size: 20 results give true and 19 give false, so an
                // exact final page of 20 still reports more.
                view?.showSearchResult(nickName, it, it.size >= pageSize, isRefresh)
            }
            // Only API errors show the failure message; other throwables just hide the loading
            // state.
            onApiError {
                view?.hideLoading()
                view?.showFindFailed()
                true
            }
            onThrowable {
                view?.hideLoading()
                false
            }
        }
    }

    override fun sendMessage(user: User, message: String) {
        // Nothing is sent when the user has no id.
        user.userId?.let { fid ->
            val observable = ApiClient.getService()
                    .sendMessageByFindFriend(fid, message)
                    .observeOn(AndroidSchedulers.mainThread())
            observable.subscribeApi {
                // On success the local room and message are written first, then the toast is
                // shown, then the points for messaging a new friend are charged; an API error runs
                // none of these steps.
                onEmpty {
                    startChat(user, message)
                    MessageUtils.show(StringRes.send_message_success)
                    consumePoints(PointProperties.getInstance().getPoint(PointProperty.Status.SendMessageForNewFriend))
                }
                onApiError {
                    MessageUtils.show(StringRes.retry_send_message)
                    true
                }
            }
        }
    }

    /**
     * Charges the points on the server and, only after that succeeds, reloads the user into
     * AppPrefs.
     */
    private fun consumePoints(points: Int) {
        val observable = ApiClient.getService()
                .consumePoint(points)
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeApi {
            onEmpty {
                loadCurrentUser()
            }
        }
    }

    fun loadCurrentUser() {
        val observable = ApiClient.getService()
                .getUser()
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeApi {
            onNext {
                AppPrefs.user = it
            }
        }
    }


    /**
     * Records the sent message locally. The chat counter is raised before the null check, so it
     * grows even when the user lacks an id or nickname and no room is touched; the new value is
     * passed into the Friend.
     */
    private fun startChat(user: User, message: String) {
        AppPrefs.allChatCount += 1

        val userId = user.userId
        val nickName = user.nickName
        if (userId == null || nickName == null) return

        val friend = Friend(
                userId,
                null,
                nickName,
                true,
                AppPrefs.allChatCount)
        friend.profileUrl = user.profileUrl

        // A room found by friend id keeps its state and type; only a room obtained through
        // getRoomByFriend is marked as a find-friend room.
        var room = ChatRoomCache.getRoomByFriendId(friend.id)
        if (room == null) {
            room = ChatRoomCache.getRoomByFriend(friend)
            room?.chatRoomState = ChatRoom.ChatRoomState.meFindFriend
            room?.chatRoomType = ChatRoom.ChatRoomType.findFriend
        }
        // The room's updatedAt is taken from this message's createdAt, so the room and the stored
        // message carry the same time.
        val chatMessage = ChatMessage(ChatMessage.MessageType.MeText, message, false)
        room?.lastMessage = chatMessage.content
        room?.updatedAt = chatMessage.createdAt
        room?.chatting = true
        room?.let {
            ChatMessageDao.instance.saveMessage(it.id, it.friendId, chatMessage, true)
            ChatRoomCache.updateRoom(it)
        }
    }

}
