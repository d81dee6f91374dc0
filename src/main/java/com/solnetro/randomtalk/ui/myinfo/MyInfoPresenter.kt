/*
 * Presenter contract for the my-info screen, adding loadUser to attach and detach.
 */
package com.solnetro.randomtalk.ui.myinfo

import app.ui.base.Presenter

interface MyInfoPresenter: Presenter<MyInfoView> {
    fun loadUser()
}
