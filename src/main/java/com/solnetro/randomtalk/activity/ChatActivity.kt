package com.solnetro.randomtalk.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RadioGroup
import app.chat.presenter.BaseChatActivity
import app.storage.cache.ChatRoomCache
import app.ui.dialogs.BottomSheetDialogBuilder
import com.solnetro.base.model.ChatRoom
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.fragment.RecordDialogFragment
import com.solnetro.randomtalk.fragment.VoicePlayerDialogFragment

/**
 * The 1:1 chat screen for the room named in its intent.
 */
class ChatActivity : BaseChatActivity() {

    companion object {
        private const val KEY_ROOM_ID = "key_chat_room_id"

        fun newIntent(context: Context, chatRoom: ChatRoom): Intent =
            Intent(context, ChatActivity::class.java).putExtra(KEY_ROOM_ID, chatRoom.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatRoom = ChatRoomCache.getRoom(intent.getLongExtra(KEY_ROOM_ID, 0))
        if (chatRoom == null) {
            finish()
            return
        }
        initChatRoom()
    }

    /** The drawer's room info: the room's name, which the user may change. */
    override fun onChatRoomOpened() {
        chatRoom?.let { startActivity(ModifyNameActivity.newIntent(this, it)) }
    }

    override fun pickVoice() {
        val fragment = RecordDialogFragment.newInstance()
        fragment.setListener(this)
        fragment.show(supportFragmentManager, "record")
    }

    override fun onIncreaseFriendLimit() {
        startActivity(ItemActivity.newIntent(this))
    }

    override fun onReconnectRequired() {
        startActivity(PointActivity.newIntent(this))
    }

    /** Reasons follow the radio order (0..5); no choice counts as the last, "other". */
    override fun createReportDialog(): Dialog {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_report, null)
        val reasons = view.findViewById<RadioGroup>(R.id.reasons)
        val detail = view.findViewById<EditText>(R.id.reason_direct_input)
        val builder = BottomSheetDialogBuilder(this)
        builder.setCustomView(view)
        builder.setPositiveButton(R.string.report) { _, _ ->
            val checked = reasons.indexOfChild(reasons.findViewById(reasons.checkedRadioButtonId))
            val reasonType = if (checked < 0) reasons.childCount - 1 else checked
            reportUser(countryCode.orEmpty(), reasonType, detail.text.toString().trim())
        }
        builder.setNegativeButton(R.string.cancel, null)
        return builder.show()
    }

    override fun onImageSelected(uri: Uri) {
        startActivity(PhotoActivity.createIntentWithUri(this, uri))
    }

    override fun onImageUrlSelected(url: String) {
        startActivity(PhotoActivity.createIntentWithUrl(this, url))
    }

    override fun onVoiceSelected(url: String) {
        VoicePlayerDialogFragment.newInstance(url).show(supportFragmentManager, "voice")
    }

    override fun onReconnectSelected() {
        showReconnectDialog()
    }
}
