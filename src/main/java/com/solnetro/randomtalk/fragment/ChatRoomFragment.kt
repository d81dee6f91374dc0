/*
 * Lists the user's cached chat rooms and controls how a new random chat is started. onViewCreated
 * builds the presenter and adapter, loads ChatRoomCache, and refreshes the list on every resume
 * after the first and on each ChangeEvent. The report button checks the room limit and the user's
 * block count before asking the presenter for a random code. showRandomCode then asks for a
 * four-digit code; a correct answer sends a BotCheck and opens LoadingActivity. A long press opens
 * a leave/rename sheet, and onDestroyView stops and detaches the presenter and closes any open
 * dialogs.
 */
package com.solnetro.randomtalk.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solnetro.base.model.BotCheck
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Disconnect
import com.solnetro.base.model.Gender
import com.solnetro.base.model.Properties
import com.solnetro.randomtalk.R
import app.BaseApplication
import com.solnetro.randomtalk.activity.ItemActivity
import com.solnetro.randomtalk.activity.LoadingActivity
import com.solnetro.randomtalk.activity.ModifyNameActivity
import com.solnetro.randomtalk.databinding.FragmentChatRoomBinding
import com.trello.rxlifecycle3.android.FragmentEvent
import app.ui.adapter.ChatRoomAdapter
import app.databinding.DialogChatRoomListBinding
import app.ui.dialogs.BottomSheetDialogBuilder
import app.event.ChangeEvent
import app.event.EventBus
import app.util.setOnThrottledClick
import app.chat.presenter.ChatRoomPresenter
import app.chat.presenter.ChatRoomView
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import app.prefs.AppPrefs
import app.device.DeviceInfo
import app.util.TextViewStyler
import com.solnetro.randomtalk.util.Toaster
import app.util.VersionProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Random

class ChatRoomFragment : BaseBindingFragment<FragmentChatRoomBinding>(), ChatRoomAdapter.ChatRoomClickListener,
    ChatRoomView {

    /**
     * Built only in onViewCreated when an activity is attached; until then the adapter call in
     * updateChatRoomList does nothing.
     */
    private var chatRoomAdapter: ChatRoomAdapter? = null

    /**
     * Set by casting the host activity, so a host that does not implement ChatRoomListener throws
     * a ClassCastException in onActivityCreated.
     */
    private var listener: ChatRoomListener? = null

    /**
     * A new presenter is created for every view; onDestroyView stops and detaches it.
     */
    private var presenter: ChatRoomPresenter<ChatRoomView>? = null

    /**
     * Replaced on every long press, so onDestroyView only dismisses the most recent menu.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Holds the limit or leave dialog, so one can be closed before another opens and again on view
     * destruction.
     */
    private var alertDialog: Dialog? = null

    /**
     * Kept so showRandomCode can refuse to stack a second code dialog while one is showing.
     */
    private var randomCodeDialog: Dialog? = null

    override val layoutId = R.layout.fragment_chat_room

    override fun releaseResources() {
    }

    private fun dismissAlertDialog() {
        if (alertDialog != null && alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    /** Shows the limit dialog and returns true when the user already has the maximum number of chat rooms. */
    private fun checkChatRoomLimit(): Boolean {
        // With no stored user there is no limit and the method returns false.
        val user = AppPrefs.user
        if (user != null) {
            // Example: with chatListMaxCount 5 and 5 cached rooms the dialog is shown and true is
            // returned. If no activity is attached, false is returned even when the limit is
            // reached.
            if (ChatRoomCache.getRooms().size >= user.chatListMaxCount) {
                dismissAlertDialog()
                val activity = activity
                if (activity != null) {
                    with(BottomSheetDialogBuilder(activity)) {
                        setIcon(R.drawable.icon_error_outline_white)
                        setMessage(R.string.exceed_max_chat_room_count_msg)
                        setSubMessage(String.format(getString(R.string.max_chat_room_count), user.chatListMaxCount))
                        // The increase button opens ItemActivity; confirm only closes the dialog.
                        setPositiveButton(R.string.increase) { _, _ ->
                            startActivity(ItemActivity.newIntent(activity))
                        }
                        setNegativeButton(R.string.confirm, null)
                        alertDialog = show()
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun requestRandomChat() {
        presenter?.requestRandomCode()
    }

    /**
     * The adapter always gets the current list; the empty layout and the list are shown in turn,
     * so exactly one is visible.
     */
    private fun updateChatRoomList() {
        val rooms = ChatRoomCache.getRooms()
        chatRoomAdapter?.setChatRooms(rooms)
        if (rooms.isNotEmpty()) {
            binding?.emptyLayout?.visibility = View.GONE
            binding?.chatRoomList?.visibility = View.VISIBLE
        } else {
            binding?.emptyLayout?.visibility = View.VISIBLE
            binding?.chatRoomList?.visibility = View.GONE
        }
    }

    /**
     * Only informs the user; no random chat is requested from this path.
     */
    private fun showBlockDialog() {
        val context = activity
        if (context != null) {
            with(BottomSheetDialogBuilder(context)) {
                setTitle(R.string.block)
                setMessage(R.string.chat_block_msg)
                setPositiveButton(R.string.confirm, null)
                show()
            }
        }
    }

    private fun showReportDialog() {
        val context = activity
        if (context != null) {
            // The flag is set before the dialog is shown, so this warning appears once even if the
            // user closes it without confirming, in which case no chat is requested.
            AppPrefs.isShowReportAlert = true
            with(BottomSheetDialogBuilder(context)) {
                setTitle(R.string.caution)
                setMessage(R.string.report_alert_msg)
                setPositiveButton(R.string.confirm) { _, _ ->
                    requestRandomChat()
                }
                show()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener is taken from the host activity, which must implement ChatRoomListener.
        listener = activity as ChatRoomListener
    }

    override fun onDestroyView() {
        // The presenter is stopped and detached first, so later presenter results no longer reach
        // this fragment while its dialogs and view are torn down.
        presenter?.onStop()
        presenter?.detachView()
        dismissAlertDialog()
        bottomSheetDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = ChatRoomPresenter()
        presenter?.attachView(this)
        val context = activity
        if (context != null) {
            chatRoomAdapter = ChatRoomAdapter(this, context)
            binding?.chatRoomList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding?.chatRoomList?.adapter = chatRoomAdapter

            // The list is drawn when the cache finishes loading, not right away.
            ChatRoomCache.load {
                updateChatRoomList()
            }
            // Refresh whenever the fragment comes back to the foreground, skipping the first resume.
            val subscribe = this.lifecycle()
                .filter { it == FragmentEvent.RESUME }
                .skip(1)
                .subscribe({
                    updateChatRoomList()
                }, {

                })
            // Registered so it is disposed together with the fragment's other subscriptions.
            addDisposable(subscribe)

            binding?.reportButton?.setOnThrottledClick {
                if (!checkChatRoomLimit()) {
                    val user = AppPrefs.user
                    // The checks run in order. Example: with reportInterceptCount 5 and
                    // reportAlertCount 3, a blockCount of 5 shows the block dialog. A blockCount
                    // of 3 shows the report warning if it has never been shown. Any other case
                    // requests a random chat directly.
                    if (user != null && user.blockCount >= Properties.getInstance().reportInterceptCount) {
                        showBlockDialog()
                    } else if (user != null && user.blockCount >= Properties.getInstance().reportAlertCount && !AppPrefs.isShowReportAlert) {
                        showReportDialog()
                    } else {
                        requestRandomChat()
                    }
                }
            }

            // The filter passes every event; the stream ends at DESTROY and is handled on the main
            // thread because handleMessage changes views.
            EventBus.observe(ChangeEvent::class.java)
                .filter {
                    true
                }
                .compose(this@ChatRoomFragment.bindUntilEvent<ChangeEvent>(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handleMessage(it)
                }, {

                })
        }
    }

    override fun hideRandomCode() {
        val context = activity
        if (context != null) {
            // Leaving the code step means moving on to LoadingActivity.
            startActivity(LoadingActivity.newIntent(context))
        }
    }

    override fun showRandomCode() {
        if (randomCodeDialog?.isShowing == true) {
            return
        }
        if (activity != null) {
            // Inflated without a parent because the builder hosts it as a custom view.
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_random_code, null);
            val random = Random()
            // Four-digit code the user has to type back to pass the bot check.
            val code = random.nextInt(8999) + 1000
            val layoutCode = view.findViewById<TextView>(R.id.random_code)
            val codeInput = view.findViewById<TextView>(R.id.code_input)
            layoutCode.text = code.toString()
            TextViewStyler.style(layoutCode)
            val context = activity
            if (context != null) {
                with(BottomSheetDialogBuilder(context)) {
                    setIcon(R.drawable.icon_check_white)
                    setCustomView(view)
                    // The dialog stays open after a button click so a wrong entry can be retried;
                    // it is dismissed by hand only on success.
                    setDismissOnButtonClick(false)
                    setPositiveButton(R.string.confirm) { dialog, which ->
                        val inputStr = codeInput.text.toString()
                        val inputCode: Int
                        try {
                            // Text that is not a number shows a toast and returns without sending
                            // any BotCheck.
                            inputCode = inputStr.trim().toInt()
                        } catch (e: Exception) {
                            Toaster.show(R.string.code_not_number)
                            return@setPositiveButton
                        }
                        // Length is checked on the trimmed text after parsing. "123" fails here,
                        // while "0123" passes the length check and parses to 123, which then fails
                        // the comparison as a wrong code.
                        if (inputStr.trim().length < 4) {
                            Toaster.show(R.string.code_length_wrong)
                        } else if (inputCode == code) {
                            // On success the chat count is raised, a passing BotCheck is sent, and
                            // the dialog closes before LoadingActivity opens.
                            AppPrefs.chatCount = AppPrefs.chatCount + 1
                            sendBotCheck(true)
                            dialog.dismiss()
                            hideRandomCode()
                        } else {
                            // A wrong code is still reported as a failed BotCheck, and the dialog
                            // stays open.
                            sendBotCheck(false)
                            Toaster.show(R.string.code_wrong)
                        }
                    }
                    randomCodeDialog = show()
                }
            }
        }
    }

    private fun handleMessage(message: ChangeEvent) {
        when (message.type) {
            // Insert, remove and update all redraw the whole list from the cache; other change
            // types are ignored.
            ChangeEvent.ChangeType.Insert, ChangeEvent.ChangeType.Remove, ChangeEvent.ChangeType.Update -> {
                updateChatRoomList()
            }
        }
    }

    override fun setDisconnected(disconnected: Boolean) {

    }

    override fun dismissLoading() {
        super.dismissLoadingDialog()
    }

    override fun showLoading() {
        super.showLoadingDialog()
    }

    protected fun sendBotCheck(correct: Boolean) {
        // Nothing is sent when there is no presenter; a missing user is reported as Gender.Anyone.
        if (presenter != null) {
            val user = AppPrefs.user
            val gender = user?.gender ?: Gender.Anyone
            presenter?.checkBot(this, BotCheck(gender.value, correct))
        }
    }

    private fun confirmLeaveChatRoom(chatRoom: ChatRoom) {
        // Closes any earlier limit or leave dialog so only one is kept in alertDialog.
        dismissAlertDialog()
        val context = activity
        if (context != null) {
            with(BottomSheetDialogBuilder(context)) {
                setTitle(R.string.leave_chat)
                setMessage(R.string.leave_chat_room_msg)
                setPositiveButton(R.string.confirm) { _, _ ->
                    val friend = FriendCache.getFriend(chatRoom.friendId)

                    // This device's id is sent with the disconnect notice.
                    var deviceId = DeviceInfo.uuid(BaseApplication.context)

                    // A stranger who is still connected is told that we left.
                    if (friend == null && presenter != null && !TextUtils.isEmpty(chatRoom.friendId) && chatRoom.isChatting) {
                        // A Disconnect is sent only for a room whose friendId is not empty, is not
                        // in FriendCache and is still chatting.
                        presenter?.disconnect(Disconnect(null, chatRoom.friendId, deviceId, VersionProvider.getVersionCode()))
                    }
                    // The room is deleted locally whether or not a disconnect was sent.
                    ChatRoomCache.deleteRoom(chatRoom)
                }
                setNegativeButton(R.string.cancel, null)
                alertDialog = this.show()
            }
        }
    }

    private fun openModifyName(chatRoom: ChatRoom) {
        val context = activity
        if (context != null) {
            startActivity(ModifyNameActivity.newIntent(context, chatRoom))
        }
    }

    override fun onChatRoomLongClick(chatRoom: ChatRoom) {
        val context = activity
        if (context != null) {
            // A new sheet is created on each long press with its own binding.
            bottomSheetDialog = BottomSheetDialog(context, R.style.AppTheme_TransparentBottomSheetDialog)
            val chatBottomBinding = DataBindingUtil.inflate<DialogChatRoomListBinding>(LayoutInflater.from(context), R.layout.dialog_chat_room_list, null, false)
            chatBottomBinding.leave.setOnThrottledClick {
                confirmLeaveChatRoom(chatRoom)
                bottomSheetDialog?.dismiss()
            }
            chatBottomBinding.modifyName.setOnThrottledClick {
                openModifyName(chatRoom)
                bottomSheetDialog?.dismiss()
            }
            chatBottomBinding.chatRoomName.text = chatRoom.name
            bottomSheetDialog?.setContentView(chatBottomBinding.root)
            bottomSheetDialog?.setOnDismissListener {
                // The binding is unbound when the sheet closes, however it was dismissed.
                chatBottomBinding.unbind()
            }
            bottomSheetDialog?.show()
        }
    }

    override fun onChatRoomClick(chatRoom: ChatRoom) {
        // Opening a room is handed to the host activity.
        listener?.onChatRoomSelected(chatRoom)
    }

    /**
     * Implemented by the host activity to open the chosen room.
     */
    interface ChatRoomListener {

        fun onChatRoomSelected(chatRoom: ChatRoom)

    }

}
