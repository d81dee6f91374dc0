/*
 * View contract for the my-info screen, where showUser may receive null when no user is cached.
 */
package com.solnetro.randomtalk.ui.myinfo

import app.ui.base.MvpView
import com.solnetro.base.model.User

interface MyInfoView: MvpView {
    fun showUser(user: User?)
}
