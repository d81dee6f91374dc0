/*
 * Runs the chat screen's network actions and sends each result to the attached view, to a toast,
 * or to the FriendCache and AppPrefs stores. Each public method starts one request through
 * ApiClient or MatchApiClient and watches it on the Android main thread. Text and media sends
 * build a SimpleMessage first and pass it back through showMessageWithFlag: true when the request
 * completes, false on a throwable or an API error. Some calls chain. A successful reconnect spends
 * points, and spending points fetches the user again into AppPrefs. Results are given to the view
 * only through a nullable reference, so nothing is shown while no view is attached.
 */
package app.chat.presenter

import android.content.Context
import app.StringRes
import ui.choice.dialog.BasePresenter
import app.storage.cache.FriendCache
import app.prefs.AppPrefs
import app.util.ClientInfo
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.MatchApiClient
import app.util.MessageUtils
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.Chat
import com.solnetro.base.model.Disconnect
import com.solnetro.base.model.Friend
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import com.solnetro.base.model.Report
import com.solnetro.base.model.SaveFirstMessage
import com.solnetro.base.model.SaveMessage
import com.solnetro.base.model.SimpleMessage
import com.solnetro.base.model.Typing
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import media.video.VideoCompressor
import okhttp3.MultipartBody
import java.io.File
import java.util.concurrent.Callable

class ChatPresenter<V : ChatView> : BasePresenter<V>(), ChatPresenterContract<V> {
    /**
     * Null partner or user ids are sent as empty strings. The upload is subscribed on the IO
     * scheduler and its result comes back on the main thread. The caller's id rides inside the
     * Audio message, so the view gets that id back together with the success flag.
     */
    fun sendVoice(id: Int, partnerId: String?, userId: String?, voice: MultipartBody.Part) {
        val message = SimpleMessage(SimpleMessage.ChatMessageType.Audio, id, null)
        ApiClient
            .getService()
            .sendVoice(partnerId.orEmpty(), userId.orEmpty(), ClientInfo.provider.getInfo(), voice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    view?.showMessageWithFlag(message, true)
                }

                // A thrown error and an API error are treated the same way: both mark the pending
                // message as failed.
                onThrowable {
                    view?.showMessageWithFlag(message, false)

                    return@onThrowable true
                }

                onApiError {
                    view?.showMessageWithFlag(message, false)

                    return@onApiError true
                }
            }
    }

    /**
     * A null id returns before any request is made. The completion handler is empty, so accepting
     * a friend changes nothing visible here.
     */
    fun acceptFriend(id: String?) {
        if (id == null) {
            return
        }

        ApiClient
            .getService()
            .acceptFriend(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                }
            }
    }

    /**
     * Each emitted user replaces the one stored in AppPrefs. consumePoint calls this after points
     * are spent.
     */
    fun fetchUser() {
        ApiClient
            .getService()
            .getUser()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onNext {
                    AppPrefs.user = it
                }
            }
    }

    /**
     * The text message always uses id 0 and carries the chat's own text. Unlike the media sends,
     * no subscribeOn is applied to this request.
     */
    fun sendChat(chat: Chat) {
        val message = SimpleMessage(SimpleMessage.ChatMessageType.Text, 0, chat.chatMessage)

        ApiClient
            .getService()
            .sendChat(chat)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    view?.showMessageWithFlag(message, true)
                }

                onThrowable {
                    view?.showMessageWithFlag(message, false)

                    return@onThrowable true
                }

                onApiError {
                    view?.showMessageWithFlag(message, false)

                    return@onApiError true
                }
            }
    }

    /**
     * Every outcome is ignored: completion does nothing, and both error handlers return true
     * without touching the view.
     */
    fun sendTyping(typing: Typing) {
        ApiClient
            .getService()
            .typing(typing)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                }

                onThrowable {
                    return@onThrowable true
                }

                onApiError {
                    return@onApiError true
                }
            }
    }

    /**
     * The view gets true only when the request completes. Any error gives false.
     */
    fun requestFriend(friendId: String) {
        ApiClient
            .getService()
            .requestFriend(friendId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    view?.showFriendRequestResult(true)
                }

                onThrowable {
                    view?.showFriendRequestResult(false)

                    return@onThrowable true
                }

                onApiError {
                    view?.showFriendRequestResult(false)

                    return@onApiError true
                }
            }
    }

    /**
     * The same report_respond toast appears on completion, on a throwable and on an API error, so
     * the user sees one reply whatever the server returns.
     */
    fun reportPartner(activity: com.trello.rxlifecycle3.components.support.RxAppCompatActivity, report: Report) {
        ApiClient
            .getService()
            .reportPartner(report)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    MessageUtils.Toaster.show(StringRes.report_respond)
                }

                onThrowable {
                    MessageUtils.Toaster.show(StringRes.report_respond)

                    return@onThrowable true
                }

                onApiError {
                    MessageUtils.Toaster.show(StringRes.report_respond)

                    return@onApiError true
                }
            }
    }

    /**
     * Follows the same path as sendVoice, but with the Image message type and an image part.
     */
    fun sendImage(id: Int, partnerId: String?, userId: String?, image: MultipartBody.Part) {
        val message = SimpleMessage(SimpleMessage.ChatMessageType.Image, id, null)

        ApiClient
            .getService()
            .sendImage(partnerId.orEmpty(), userId.orEmpty(), ClientInfo.provider.getInfo(), image)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    view?.showMessageWithFlag(message, true)
                }

                onThrowable {
                    view?.showMessageWithFlag(message, false)

                    return@onThrowable true
                }

                onApiError {
                    view?.showMessageWithFlag(message, false)

                    return@onApiError true
                }
            }
    }

    fun sendVideo(context: Context, id: Int, partnerId: String?, userId: String?, videoFileName: String, thumbnail: File) {
        val message = SimpleMessage(SimpleMessage.ChatMessageType.Video, id, null)
        // Compression runs inside the callable on the IO scheduler and writes into the external
        // cache directory. The returned path is wrapped in a File. If externalCacheDir is null,
        // the !! throws inside the callable, and the error consumer at the end marks the message
        // failed.
        val disposal = Single.fromCallable(Callable { VideoCompressor.create(context).compress(videoFileName, context.externalCacheDir!!.absolutePath) })
            .map { File(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                // Videos over 20 MB are not uploaded
                if (file.length() > 20 * 1024 * 1024) {
                    // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. A 21,000,000-byte result
                    // takes this branch: it shows the warning, marks the message failed and
                    // uploads nothing.
                    MessageUtils.Toaster.show(StringRes.warn_limit_send_file)
                    view?.showMessageWithFlag(message, false)
                } else {
                    // The compressed file and the thumbnail become multipart parts named video and
                    // thumbnail. The upload's onFinally hides progress whatever the outcome.
                    ApiClient
                        .createFilePart("video", file)
                        .let { video ->
                            ApiClient
                                .createFilePart("thumbnail", thumbnail)
                                .let { thumbnailPart ->
                                    ApiClient
                                        .getService()
                                        .sendVideo(partnerId.orEmpty(), userId.orEmpty(), ClientInfo.provider.getInfo(), video, thumbnailPart)
                                        .subscribeApi(onFinally = { view?.hideProgress() }) {
                                            onEmpty {
                                                view?.showMessageWithFlag(message, true)
                                            }

                                            onThrowable {
                                                view?.showMessageWithFlag(message, false)

                                                return@onThrowable true
                                            }

                                            onApiError {
                                                view?.showMessageWithFlag(message, false)

                                                return@onApiError true
                                            }
                                        }
                                }
                        }
                }
            }, { view?.showMessageWithFlag(message, false) })
        // Only the compression Single's disposable is handed to bind. The subscription for the
        // inner upload is not stored.
        disposal.bind()
    }

    /**
     * Goes through MatchApiClient instead of ApiClient, and the result is not passed on anywhere.
     */
    fun saveMessage(saveMessage: SaveMessage) {
        MatchApiClient
            .matchApiService
            .saveMessage(saveMessage)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                }
            }
    }

    /**
     * The view is told true when the request completes and false on either kind of error.
     */
    fun disconnect(disconnect: Disconnect) {
        MatchApiClient
            .matchApiService
            .disconnect(disconnect)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    view?.setDisconnected(true)
                }

                onThrowable {
                    view?.setDisconnected(false)

                    return@onThrowable true
                }

                onApiError {
                    view?.setDisconnected(false)

                    return@onApiError true
                }
            }
    }

    /**
     * When like is false, the friend is removed from the cache remotely. When like is true and the
     * friend is not cached, it is added. When like is true and the friend is already cached, a
     * delete request is sent and the friend is marked blocked. updateDrawerActions runs in every case.
     */
    fun updateFriend(friend: Friend, like: Boolean) {
        if (like.not()) {
            FriendCache.deleteRemote(friend.id)
        } else {
            if (FriendCache.getFriend(friend.id) == null) {
                FriendCache.addFriend(friend)
            } else {
                // Here the friend is marked blocked right away, before the delete request
                // finishes. deleteFriend marks it blocked again when the request completes.
                deleteFriend(friend)
                FriendCache.setBlocked(friend, true)
            }
        }

        view?.updateDrawerActions()
    }

    /**
     * Sends the remote delete. On completion it sets the friend blocked in FriendCache, and it
     * registers no error handlers.
     */
    private fun deleteFriend(friend: Friend) {
        ApiClient
            .getService()
            .deleteFriend(friend.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    FriendCache.setBlocked(friend, true)
                }
            }
    }

    /**
     * A null id returns before any request is made. Only a throwable gets the retry toast, because
     * no onApiError handler is registered here.
     */
    fun reconnectPartner(id: String?, message: String) {
        if (id == null) {
            return
        }
        ApiClient
            .getService()
            .reconnectPartner(id, message)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    // The sent text is shown locally with id 0, the same id sendChat uses.
                    val chat = SimpleMessage(SimpleMessage.ChatMessageType.Text, 0, message)
                    view?.showReconnected(chat)
                    MessageUtils.Toaster.show(StringRes.send_message_success)
                    // The cost is looked up from PointProperties for the ChatReconnect status. It
                    // is spent only after the reconnect has succeeded.
                    consumePoint(PointProperties.instance.getPoint(PointProperty.Status.ChatReconnect))
                }

                onThrowable {
                    MessageUtils.Toaster.show(StringRes.retry_send_message)

                    return@onThrowable true
                }
            }

    }

    /**
     * Once the points are spent, fetchUser reloads the user, so the user stored in AppPrefs
     * reflects the new balance.
     */
    private fun consumePoint(point: Int) {
        ApiClient
            .getService()
            .consumePoint(point)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    fetchUser()
                }
            }
    }

    /**
     * A null message returns before the stored record is touched.
     */
    fun reportFirstMessage(message: String?) {
        if (message == null) {
            return
        }

        var saveFirstMessage: SaveFirstMessage?
        val currentSaveFirstMessage = AppPrefs.saveFirstMessage
        // Tracing the sends "hi", "hi", "hi" from an empty store: the first creates a record with
        // count 1, the second raises it to 2, and the third to 3. Sending "yo" in between would
        // replace the record and start again at 1.
        if (currentSaveFirstMessage == null) {
            saveFirstMessage = SaveFirstMessage(message, 1)
        } else {
            if (message == currentSaveFirstMessage.message) {
                // The stored record itself is changed in place. The assignment to AppPrefs below
                // then writes it back.
                currentSaveFirstMessage.count++

                saveFirstMessage = currentSaveFirstMessage
            } else {
                saveFirstMessage = SaveFirstMessage(message, 1)
            }
        }
        AppPrefs.saveFirstMessage = saveFirstMessage
        // The same first message sent three times in a row gets reported
        if (saveFirstMessage.count == 3) {
            // The check is for exactly 3. After a successful report the record is cleared, so the
            // next message starts at 1. If the report fails, the record keeps count 3, the next
            // identical message makes it 4, and no report is sent for it.
            ApiClient
                .getService()
                .reportFirstMessage(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onEmpty {
                        AppPrefs.saveFirstMessage = null
                    }

                    onThrowable {
                        return@onThrowable true
                    }

                    onApiError {
                        return@onApiError true
                    }
                }

        }
    }
}
