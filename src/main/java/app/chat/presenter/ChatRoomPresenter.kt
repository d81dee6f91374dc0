/*
 * Presenter for a chat room screen that sends bot checks, asks the server whether to show a random
 * code, and reports disconnect results. Each call builds an Rx stream from ApiClient or
 * MatchApiClient, observes it on the Android main thread, and passes it to subscribeApi with a
 * block that sets the outcome handlers. The view can be null, so view calls go through null checks
 * or safe calls.
 */
package app.chat.presenter

import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.MatchApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.BotCheck
import com.solnetro.base.model.Disconnect
import com.solnetro.base.model.RandomCodeResponse
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.choice.dialog.BasePresenter

class ChatRoomPresenter<V : ChatRoomView> : BasePresenter<V>(), ChatRoomPresenterContract<V> {

    /**
     * The result is not used, and ApiErrorHandlerBlock accepts every error.
     */
    fun checkBot(fragment: RxFragment, botCheck: BotCheck) {
        val botObserver: Completable = ApiClient.getService().sendBotCheck(botCheck).observeOn(AndroidSchedulers.mainThread())
        botObserver.subscribeApi(init = ApiErrorHandlerBlock)
    }

    fun requestRandomCode() {
        // Without a view there is nothing to update, so no request is sent.
        if (view == null) {
            return
        }
        view?.showLoading()
        // The block given to doFinally calls onRandomCodeFinished, which dismisses the loading indicator.
        val checker: Single<RandomCodeResponse> = ApiClient.getService().getGetShowRandomCode()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { onRandomCodeFinished() }
        checker.subscribeApi(
            init = { val error = this

                error.onNext { response ->
                    if (view == null) {
                        return@onNext
                    }
                    // showRandomCode may be null; comparing it with true treats null as false, so
                    // hideRandomCode runs.
                    if (true == response.showRandomCode) {
                        view?.showRandomCode()
                    } else {
                        view?.hideRandomCode()
                    }
                }
            }
        )
    }

    /**
     * This runs through doFinally after success, error or disposal, when the view may already be
     * gone.
     */
    fun onRandomCodeFinished() {
        if (view == null) {
            return
        }
        view?.dismissLoading()
    }

    fun disconnect(disconnect: Disconnect) {
        val disconnector: Completable = MatchApiClient.matchApiService.disconnect(disconnect).observeOn(AndroidSchedulers.mainThread())
        // Only a clean completion sets disconnected to true; any API error or throwable sets it to
        // false.
        disconnector.subscribeApi(
            init = {
                onEmpty { view?.setDisconnected(true) }
                onApiError { _ ->
                    view?.setDisconnected(false)
                    return@onApiError true
                }
                onThrowable { _ ->
                    view?.setDisconnected(false)
                    return@onThrowable true
                }
            })
    }

}
