package com.solnetro.randomtalk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.prefs.AppPrefs
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import app.ui.base.BaseActivity
import app.util.setOnThrottledClick
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Friend
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.databinding.ActivityModifyNameBinding
import com.solnetro.randomtalk.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Renames the user's own nickname on the server (mode Me), or a chat room's or a friend's name,
 * which are kept on this device only.
 */
class ModifyNameActivity : BaseActivity() {

    enum class ModificationMode { Me, ChatRoom, Friend }

    private var binding: ActivityModifyNameBinding? = null
    private lateinit var mode: ModificationMode
    private var chatRoom: ChatRoom? = null
    private var friend: Friend? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_modify_name)
        mode = ModificationMode.valueOf(intent.getStringExtra(KEY_MODE) ?: ModificationMode.Me.name)
        val id = intent.getStringExtra(KEY_ID)
        val currentName = when (mode) {
            ModificationMode.Me -> AppPrefs.user?.nickName
            ModificationMode.ChatRoom -> {
                chatRoom = id?.toLongOrNull()?.let { ChatRoomCache.getRoom(it) }
                chatRoom?.name
            }
            ModificationMode.Friend -> {
                friend = FriendCache.getFriend(id)
                friend?.name
            }
        }
        binding?.nameInput?.setText(currentName)
        binding?.confirm?.setOnThrottledClick { saveName() }
    }

    private fun saveName() {
        val name = binding?.nameInput?.text.toString().trim()
        if (name.isEmpty()) {
            Toaster.show(R.string.modify_name_empty)
            return
        }
        when (mode) {
            ModificationMode.Me -> {
                ApiClient.getService().modifyNickName(name)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeApi {
                        onNext {
                            AppPrefs.user = it
                            done()
                        }
                    }
            }
            ModificationMode.ChatRoom -> chatRoom?.let {
                it.name = name
                ChatRoomCache.updateRoom(it)
                done()
            }
            ModificationMode.Friend -> friend?.let {
                it.name = name
                FriendCache.updateFriend(it)
                done()
            }
        }
    }

    private fun done() {
        Toaster.show(R.string.modify_name_success)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val KEY_MODE = "key_modification_mode"
        private const val KEY_ID = "key_modification_id"

        fun createIntent(context: Context, mode: ModificationMode): Intent =
            Intent(context, ModifyNameActivity::class.java).putExtra(KEY_MODE, mode.name)

        fun newIntent(context: Context, chatRoom: ChatRoom): Intent =
            createIntent(context, ModificationMode.ChatRoom).putExtra(KEY_ID, chatRoom.id.toString())

        fun newIntent(context: Context, friend: Friend): Intent =
            createIntent(context, ModificationMode.Friend).putExtra(KEY_ID, friend.id)
    }
}
