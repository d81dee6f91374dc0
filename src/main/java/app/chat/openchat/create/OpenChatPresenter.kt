/*
 * Presenter for an open-chat screen: it loads pages of open chats and the country or topic list,
 * reports posts and sends messages to their authors, then hands each outcome to the attached view.
 * Every request moves to the main thread before its handlers run, and the view is reached through
 * a nullable reference, so late results with no view attached do not touch the UI. A successful
 * send runs three steps in order: save the message to a local chat room, show a toast, then
 * consume points.
 */
package app.chat.openchat.create

import app.StringRes
import app.storage.cache.ChatRoomCache
import app.prefs.AppPrefs
import app.chat.store.ChatMessageDao
import ui.choice.dialog.BasePresenter
import app.device.CountryNameFormatter
import app.device.DeviceInfo
import com.solnetro.randomtalk.util.Toaster
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.ChatMessage
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Friend
import com.solnetro.base.model.OpenChat
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import io.reactivex.android.schedulers.AndroidSchedulers

class OpenChatPresenter<V : OpenChatListView> : BasePresenter<V>(), OpenChatPresenterContract<V> {
    companion object {
        /**
         * Lives in the companion object, so all presenter instances share it; the shown code only
         * reads it, as the full-page threshold.
         */
        private var pageSize = 20
    }

    // Stores the sent message in the local chat room, creating the room if needed
    private fun saveLocalMessage(chat: OpenChat, content: String) {
        // Incremented before the null userId check, so the count grows even when nothing is
        // stored; the new value goes into the Friend.
        AppPrefs.allChatCount += 1

        chat.userId?.let { userId ->
            val friend = Friend(userId, null, chat.nickName, true, AppPrefs.allChatCount).apply {
                profileUrl = chat.profileUrl
            }
            // An existing room found by friend id is used unchanged; only a room obtained from
            // getRoomByFriend gets the open-chat state and type set on it.
            val room = ChatRoomCache.getRoomByFriendId(friend.id) ?: ChatRoomCache.getRoomByFriend(friend)?.apply {
                chatRoomState = ChatRoom.ChatRoomState.meOpenChat
            }?.apply {
                chatRoomType = ChatRoom.ChatRoomType.openChat
            }

            val message = ChatMessage(ChatMessage.MessageType.MeText, content, false)
            room?.lastMessage = message.content
            room?.updatedAt = message.createdAt
            room?.chatting = true
            // If neither lookup yields a room, the message is neither saved nor reflected in any
            // room.
            room?.let {
                ChatMessageDao.instance.saveMessage(it.id, it.friendId, message, true)
                ChatRoomCache.updateRoom(it)
            }
        }
    }

    /**
     * The view is told about the consumed points only from the onEmpty handler, not on errors.
     */
    private fun consumePoint(point: Int) {
        ApiClient.getService().consumePoint(point).observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty { view?.onPointsConsumed() }
            }
    }

    override fun attachView(mvpView: V) {
        super.attachView(mvpView)
        DeviceInfo.currentLanguage()
        view?.showLanguage()
    }

    override fun reportOpenChat(openChat: OpenChat, reportType: Int, reason: String?) {
        // A null reason is sent as an empty string.
        ApiClient.getService().reportOpenChat(openChat.openChatId, openChat.userId, reportType, reason ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi(onFinally = { view?.showReportDone() }) {
                onEmpty { AppPrefs.addReportId(openChat.openChatId.toString()) }
                onApiError { true }
                onThrowable { true }
            }
    }

    override fun sendMessage(openChat: OpenChat, message: String) {
        // With a null userId nothing is sent and nothing reaches the view.
        openChat.userId?.let { userId ->
            ApiClient.getService().sendMessageByOpenChat(userId, message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onEmpty {
                        saveLocalMessage(openChat, message)
                        Toaster.show(StringRes.send_message_success)
                        consumePoint(PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend))
                    }
                    // On an API error the user is asked to retry, and no local save or point
                    // consumption happens.
                    onApiError {
                        Toaster.show(StringRes.retry_send_message)
                        true
                    }
                }
        }
    }


    override fun loadOpenChats(lastId: Long?) {
        // If the current language is null, no request is made and this method never calls
        // hideLoading.
        view?.showLoading()

        DeviceInfo.currentLanguage()?.let { topic ->
            ApiClient.getService().getOpenChatList(lastId
                ?: Long.MAX_VALUE, topic).observeOn(AndroidSchedulers.mainThread())
                .doFinally { view?.hideLoading() }
                .subscribeApi {
                    onNext { openChatList ->
                        if (lastId != Long.MAX_VALUE) {
                            // A null lastId is requested as Long.MAX_VALUE but still takes this
                            // branch, because the check reads lastId itself. Only an explicit
                            // Long.MAX_VALUE reloads. A full page means more may follow: 20 items
                            // gives true, 19 gives false.
                            view?.appendOpenChats(openChatList, openChatList.size >= pageSize)
                        } else {
                            view?.showOpenChats(
                                openChatList, openChatList.size >= pageSize
                            )
                        }
                    }
                }

        }

    }

    /**
     * Edit mode keeps the current language when it is still allowed and otherwise resets it to the
     * default; non-edit mode opens topic selection instead.
     */
    override fun loadLanguages(isEdit: Boolean) {
        ApiClient.getService().getCountryList().observeOn(AndroidSchedulers.mainThread()).subscribeApi {
            onNext { countryResponse ->
                if (view != null && countryResponse != null) {
                    val topicLongage = DeviceInfo.currentLanguage()
                    if (isEdit) {
                        // Exactly one of these two checks applies: purchased users are matched
                        // against the full list, others against their own me list. A null list
                        // falls through to the reset. Example: not purchased, me is ["ja"],
                        // current language "en", default "en" gives AppPrefs.language "en".
                        if (countryResponse.purchased) {
                            countryResponse.list?.let {
                                if (it.contains(topicLongage)) {
                                    return@onNext
                                }
                            }
                        }
                        if (!countryResponse.purchased) {
                            countryResponse.me?.let {
                                if (it.contains(topicLongage)) {
                                    return@onNext
                                }
                            }
                        }

                        // Korean falls back to the global topic
                        AppPrefs.language =
                            if (countryResponse.defaultLanguage.equals("ko", true)) "GLOBAL"
                            else countryResponse.defaultLanguage
                        view?.showLanguage()
                    } else {
                        // A null me list is passed as an empty list.
                        view?.showTopicSelection(
                            CountryNameFormatter.format(countryResponse.list?.toMutableList()),
                            countryResponse.me
                                ?: listOf(),
                            countryResponse.defaultLanguage,
                            countryResponse.purchased
                        )

                    }
                }
            }
        }
    }

}
