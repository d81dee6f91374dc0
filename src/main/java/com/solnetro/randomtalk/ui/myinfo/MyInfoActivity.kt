/*
 * Screen showing the user's nickname, gender and friend and chat-room limits, driven by
 * MyInfoPresenterImpl. The presenter is attached in onCreate, and attaching immediately shows the
 * cached AppPrefs.user. It reloads the user on every onResume and is detached in onDestroy.
 * Tapping the nickname opens ModifyNameActivity, and a RESULT_OK reply makes the nickname be
 * re-read from AppPrefs.
 */
package com.solnetro.randomtalk.ui.myinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseActivity
import app.prefs.AppPrefs
import app.util.setOnThrottledClick
import app.util.setVisible
import com.solnetro.base.model.Gender
import com.solnetro.base.model.User
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.ItemActivity
import com.solnetro.randomtalk.activity.ModifyNameActivity
import kotlinx.android.synthetic.main.activity_my_info.*

class MyInfoActivity : BaseActivity(), MyInfoView {
    // Null until onCreate creates and attaches it.
    private var presenter: MyInfoPresenter? = null

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun showUser(user: User?) {
        // The toolbar is wired even when user is null, so back navigation works before any data
        // arrives.
        setupToolbar()

        if (user == null)
            return

        nick_name?.text = user.nickName
        // The gender row is hidden for Anyone. Any other value that isn't Male is shown as female.
        gender_wrapper?.setVisible(user.gender != Gender.Anyone)
        gender?.setText(if (user.gender == Gender.Male) R.string.male else R.string.female)

        max_friend.text = user.friendsListMaxCount.toString()
        max_chat_room.text = user.chatListMaxCount.toString()

        // The listeners are reinstalled on each showUser call and replace the previous ones. The
        // limit rows both open ItemActivity.
        nick_name_wrapper.setOnThrottledClick {
            startActivityForResult(ModifyNameActivity.createIntent(this, ModifyNameActivity.ModificationMode.Me), requestCode)
        }
        max_friend_wrapper.setOnThrottledClick {
            startActivity(ItemActivity.newIntent(this))
        }
        max_chat_room_wrapper.setOnThrottledClick {
            startActivity(ItemActivity.newIntent(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Companion.requestCode is needed here because the parameter named requestCode shadows the
        // companion field.
        if (requestCode == Companion.requestCode && resultCode == Activity.RESULT_OK)
            nick_name.text = AppPrefs.user?.nickName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)

        presenter = MyInfoPresenterImpl()
        presenter?.attach(this)
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadUser()
    }

    companion object {
        private var requestCode = 1001

        fun createIntent(context: Context): Intent {
            return Intent(context, MyInfoActivity::class.java)
        }
    }
}
