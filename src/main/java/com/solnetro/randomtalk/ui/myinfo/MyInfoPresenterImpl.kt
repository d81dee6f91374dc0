/*
 * Fetches the current user from the API on an IO thread and delivers it on the main thread. It
 * stores the result in AppPrefs before passing it to the view. Attaching shows the cached
 * AppPrefs.user at once, which may be null, before any network response.
 */
package com.solnetro.randomtalk.ui.myinfo

import app.prefs.AppPrefs
import ui.choice.dialog.BaseMvpPresenter
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyInfoPresenterImpl : BaseMvpPresenter<MyInfoView>(), MyInfoPresenter {
    override fun loadUser() {
        val observable = ApiClient.getService().getUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribeApi {
                onNext { user: User ->
                    AppPrefs.user = user
                    // view?. skips the update when no view is attached as the response arrives.
                    view?.showUser(user)
                }
            }

    }

    override fun attach(view: MyInfoView) {
        super.attach(view)
        view.showUser(AppPrefs.user)
    }
}
