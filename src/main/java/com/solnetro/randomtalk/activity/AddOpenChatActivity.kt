package com.solnetro.randomtalk.activity

import android.content.Context
import android.content.Intent
import app.chat.openchat.create.CreateOpenChatActivity
import com.solnetro.randomtalk.values.SharedValueHolder

/** The app's open-chat creation screen: the base does the work, this supplies the ad space. */
class AddOpenChatActivity : CreateOpenChatActivity() {

    override fun getAdSpaceId(): String = SharedValueHolder.adlibKey

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AddOpenChatActivity::class.java)
    }
}
