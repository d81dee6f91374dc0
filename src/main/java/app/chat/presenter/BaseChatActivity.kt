/*
 * Runs a one-to-one chat screen for one ChatRoom. A subclass assigns chatRoom and calls
 * initChatRoom, which copies the room's partner fields, subscribes to EventBus streams, builds the
 * list and loads the first page of stored messages from ChatMessageDao. Outgoing text, image,
 * voice and video go through ChatPresenter. Send outcomes come back through showMessageWithFlag,
 * which either stores a local copy and updates ChatRoomCache or marks the adapter row as failed.
 * Drawer actions such as leave, report, block and add friend open bottom-sheet dialogs, and
 * onDestroy writes the read position and send count back to the room.
 */
package app.chat.presenter

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.BaseApplication
import app.DrawableRes
import app.IdRes
import app.LayoutRes
import app.StringRes
import app.ui.base.BaseActivity
import app.partner.callback.ResultCallback
import app.util.MediaFiles
import app.device.DeviceInfo
import app.util.PermissionUtils
import com.solnetro.randomtalk.util.Toaster as ToastHelper
import app.util.VersionProvider
import app.databinding.ActivityChatBinding
import app.databinding.ContentChatBinding
import app.event.AcceptFriendEvent
import app.event.BooleanFlag
import app.event.ChangeEvent
import app.event.ChatMessageEvent
import app.event.EventBus
import app.event.EventKind
import app.event.PartnerRef
import app.event.TokenHolder
import app.event.TypingEvent
import app.chat.ChatListener
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import app.chat.store.ChatMessageDao
import app.prefs.AppPrefs
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.hideKeyboard
import app.util.setOnTextChanged
import app.util.setOnThrottledClick
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.mlsdev.rximagepicker.RxImageConverters
import com.mlsdev.rximagepicker.RxImagePicker
import com.mlsdev.rximagepicker.Sources
import com.solnetro.base.api.ApiClient
import com.solnetro.base.model.Chat
import com.solnetro.base.model.ChatMessage
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Disconnect
import com.solnetro.base.model.Friend
import com.solnetro.base.model.Gender
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import com.solnetro.base.model.Report
import com.solnetro.base.model.SaveMessage
import com.solnetro.base.model.SimpleMessage
import com.solnetro.base.model.Typing
import com.squareup.picasso.Picasso
import com.trello.rxlifecycle3.android.ActivityEvent
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import net.alhazmy13.mediapicker.Video.VideoPicker
import java.io.File

/**
 * Subclasses must assign chatRoom before calling initChatRoom, and almost every handler here
 * returns early while chatRoom is null. They also supply the abstract hooks for room info, voice
 * picking, raising the friend limit, reconnecting without enough points and building the report
 * dialog.
 */
abstract class BaseChatActivity : BaseActivity(), ChatView, ResultCallback, ChatListener {

    /**
     * Created and attached in onCreate and detached in onDestroy. Callers use safe calls because
     * the field is null before onCreate.
     */
    protected var presenter: ChatPresenter<ChatView>? = null
        private set
    /**
     * Kept so that showReconnectDialog can refuse to open a second copy while one is showing, and
     * so that onDestroy can dismiss it.
     */
    private var reconnectDialog: Dialog? = null

    protected var chatAdapter: ChatAdapter? = null
        private set
    /**
     * Shared by the list and by the scroll listener. The listener reads
     * findFirstVisibleItemPosition to tell when the top has been reached.
     */
    protected val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    /**
     * Set through setNetworkDialog. showNetworkErrorDialog checks it so that only one network
     * dialog shows at a time, and it is dismissed on every pause.
     */
    private var networkDialog: Dialog? = null
    /**
     * Holds the subclass's report dialog so that a second tap does not open another one while it
     * is showing.
     */
    private var reportDialog: Dialog? = null
    /**
     * Shared by the friend-limit, delete, leave, add-friend and block dialogs. Each of them
     * dismisses the previous dialog before showing its own.
     */
    private var alertDialog: Dialog? = null


    /**
     * Copied from chatRoom.isChatting in initChatRoom and updateViewState, and changed locally on
     * reconnect, disconnect and End messages. It gates typing notices, voice and video sends,
     * adding friends, and whether leaving also sends a Disconnect.
     */
    protected var isChatting: Boolean = false
    /**
     * Set by the scroll listener before an older page is requested and cleared in both callbacks
     * of loadMessages. This keeps a single upward fling from firing several page loads.
     */
    protected var isLoadingMore = false

    protected var binding: ActivityChatBinding? = null
        private set
    protected var contentBinding: ContentChatBinding? = null
        private set
    /**
     * Read from AppPrefs in onCreate and replaced on each TokenHolder event. Sends and typing
     * notices are refused while it is null.
     */
    protected var userToken: String? = null
    protected var countryCode: String? = null
        private set
    /**
     * Set from chatRoom.friendId in initChatRoom. It filters incoming events by partner, and
     * typing notices and reports parse it with toLong.
     */
    protected var partnerId: String? = null
        private set
    protected var friendToken: String? = null
        private set
    protected var chatRoom: ChatRoom? = null
    /**
     * Counts successful text sends for this room. It is restored from chatRoom in initChatRoom and
     * saved back in onDestroy, so the count carries across visits. The first and second sends
     * trigger extra calls in showMessageWithFlag.
     */
    private var sendCount: Int = 0
    /**
     * Text of the first successful send, later paired with the second send in saveDraft.
     */
    private var lastSentText: String? = null

    /**
     * Input length after the last text change. A typing notice goes out only while this is 0,
     * which means only when the field turns from empty to non-empty.
     */
    protected var pendingCount: Int = 0

    /**
     * Sent unchanged in every Typing payload built by the input listener.
     */
    protected var typingType: Int = 0
        private set


    /**
     * Language code of the current configuration locale, or null when there is none.
     */
    protected val language: String?
        get() = resources.configuration.locale?.language


    companion object {
        // bounds of the page size used when loading chat history
        private var minPageSize = 30
        private var maxPageSize = 300
    }

    /**
     * Inflates the layout through data binding with no parent, so binding and contentBinding are
     * set from here on. Then it creates and starts the presenter and reads the token and country
     * code. The chat room is not read here; the subclass supplies it and calls initChatRoom.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, LayoutRes.activity_chat, null, false)
        contentBinding = binding?.content
        setContentView(binding!!.root)

        presenter = ChatPresenter()
        presenter?.attachView(this)
        presenter?.onCreate()


        AppPrefs.user
        userToken = AppPrefs.token
        // Used only for the Disconnect sent when leaving. While it is null, leaving never sends
        // one.
        countryCode = DeviceInfo.getCountryCode(BaseApplication.context)
    }

    /**
     * Stops and detaches the presenter first, then writes this visit back to the room. It clears
     * hasLastMessage, copies sendCount, stamps the read time and uses the id of the adapter's last
     * item as lastReadMessageId, then saves through ChatRoomCache. Dialogs are dismissed before
     * super runs so that no dialog window outlives the activity.
     */
    override fun onDestroy() {
        presenter?.onDestroy()
        presenter?.detachView()

        if (chatRoom != null) {

            chatRoom?.apply {
                if (hasLastMessage) {
                    hasLastMessage = false
                }
                sendCount = this@BaseChatActivity.sendCount
                lastReadTime = System.currentTimeMillis()
                lastReadMessageId = chatAdapter?.getItemId((chatAdapter?.itemCount ?: 0) - 1) ?: 0L
                ChatRoomCache.updateRoom(this)
            }

        }

        dismissAllDialogs()
        MediaFiles.flush()
        super.onDestroy()
    }

    /**
     * Closes the network dialog whenever the screen leaves the foreground.
     */
    override fun onPause() {
        dismissNetworkDialog()
        super.onPause()
    }

    /**
     * Handles two result sources. A finished crop from startCrop is sent as an image, and a result
     * from the video picker started by pickMedia is sent as a video. Cancelled crops and any other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            UCrop.REQUEST_CROP -> when (resultCode) {
                RESULT_OK -> {
                    handleCropResult(data)
                }
                UCrop.RESULT_ERROR -> ToastHelper.show(StringRes.error_crop_image)
            }

            // video picker result
            VideoPicker.VIDEO_PICKER_REQUEST_CODE -> {
                if (data == null) {
                    return
                }

                val paths = data.getStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH) ?: return
                // Only the first path is used. An empty list or a null first entry sends nothing.
                if (paths.size < 1 || paths[0] == null) {
                    return
                }

                sendVideoMessage(paths[0])
            }
        }
    }


    override fun onBackPressed() {
        //close the drawer first if it is open.
        val drawer = binding?.drawer
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.END)) {
            binding?.drawer?.closeDrawer(GravityCompat.END)
            return
        }
        super.onBackPressed()
    }

    private fun dismissAlertDialog() {
        if (alertDialog != null && alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    /**
     * Attaches the shared layoutManager and a new ChatAdapter, then adds two listeners. One keeps
     * the newest item in view when the list gets shorter. The other pages in older history when
     * the user scrolls up to the first item.
     */
    private fun setupRecyclerView() {
        binding?.recyclerView?.layoutManager = layoutManager

        chatAdapter = ChatAdapter(this, this)

        binding?.recyclerView?.adapter = chatAdapter

        // When the list's bottom edge moves up, for example from 1800 to 1100 px as the soft
        // keyboard opens, the scroll to the last item is posted. Posting makes it run after the
        // new layout rather than against the old height.
        binding?.recyclerView?.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                binding?.recyclerView?.post {
                    binding?.recyclerView?.scrollToPosition((chatAdapter?.itemCount ?: 0) - 1)
                }
            }

        }

        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A negative dy means an upward scroll. With the first item visible and no load in
                // flight, this requests exactly one older page. canLoadMore stops further requests
                // once a short page shows the history is used up.
                if (dy < 0 && !isLoadingMore && layoutManager.findFirstVisibleItemPosition() == 0) //check for scroll up
                {
                    val adapter = chatAdapter
                    if (adapter != null && adapter.canLoadMore) {
                        isLoadingMore = true
                        loadMessages(false)
                    }
                }
            }
        })
    }

    /**
     * Fills the drawer header from chatRoom and wires each drawer item, and every item closes the
     * drawer before acting. The avatar shows the room image when one is set; otherwise it shows
     * the letter placeholder that updateRoomTitle fills in.
     */
    private fun bindChatRoomViews() {
        //avatar
        val room = chatRoom
        if (room != null && !TextUtils.isEmpty(room.image)) {
            val request = Picasso.get().load(chatRoom?.image)
            request.fit()
            request.into(contentBinding?.avatarImage)
            contentBinding?.avatarLetter?.visibility = View.GONE
            contentBinding?.avatarImage?.visibility = View.VISIBLE
        } else {
            contentBinding?.avatarLetter?.visibility = View.VISIBLE
            contentBinding?.avatarImage?.visibility = View.GONE
        }
        //gender
        val gender = chatRoom?.gender
        // Gender text appears only for a known gender and only when DeviceInfo allows it. Any
        // gender other than Male is labelled female.
        if (gender != null && gender != Gender.Anyone && DeviceInfo.isGenderEnabled()) {
            contentBinding?.genderText?.visibility = View.VISIBLE

            contentBinding?.genderText?.text = getString(if (chatRoom?.gender == Gender.Male) StringRes.male else StringRes.female)
        } else {
            contentBinding?.genderText?.visibility = View.GONE
        }

        contentBinding?.roomInfoLayout?.setOnThrottledClick {
            closeDrawer()
            onChatRoomOpened()
        }
        contentBinding?.leaveLayout?.setOnThrottledClick {
            closeDrawer()
            onLeaveClick()
        }

        contentBinding?.reportLayout?.setOnThrottledClick {
            closeDrawer()
            onReportClick()
        }
        contentBinding?.addFriendLayout?.setOnThrottledClick {
            closeDrawer()
            onAddFriendClick()
        }
        contentBinding?.deleteLayout?.setOnThrottledClick {
            closeDrawer()
            onDeleteClick()
        }
        contentBinding?.blockLayout?.setOnThrottledClick {
            closeDrawer()
            onBlockClick()
        }
        // Unblocking needs the friend to be in FriendCache, so a room with no cached friend does
        // nothing. updateFriend gets false here and true in onBlockClick.
        contentBinding?.unblockLayout?.setOnThrottledClick {
            closeDrawer()
            if (chatRoom == null) {
                return@setOnThrottledClick
            }

            val friend: Friend? = FriendCache.getFriend(chatRoom?.friendId)
            if (friend != null && presenter != null) {
                presenter?.updateFriend(friend, false)
            }
        }
        // Replaces the list with sample messages that exist only in the adapter and relabels the
        // title as a friend chat. Nothing is stored or sent.
        contentBinding?.testMessagesLayout?.setOnThrottledClick {
            closeDrawer()
            loadTestMessages()
            binding?.titleText?.setText(StringRes.friend)
        }

        contentBinding?.testVideoLayout?.setOnThrottledClick {
            closeDrawer()
            loadTestVideoMessages()
            binding?.titleText?.setText(StringRes.friend)
        }
    }

    /**
     * Returns true after showing a dialog when the number of added friends has reached the user's
     * maximum, and callers then abort. With friendsListMaxCount 50, 50 added friends show the
     * dialog while 49 return false. With no stored user it returns false.
     */
    private fun checkFriendLimit(): Boolean {
        val user = AppPrefs.user
        if (user != null && FriendCache.getAddedFriends().size >= user.friendsListMaxCount) {
            dismissAlertDialog()
            val builder = BottomSheetDialogBuilder(this)
            builder.setIcon(DrawableRes.icon_error_outline_white)
            builder.setMessage(StringRes.exceed_max_friend_count_msg)
            builder.setSubMessage(String.format(getString(StringRes.max_friend_count), user.friendsListMaxCount))

            // The increase button hands off to the subclass through onIncreaseFriendLimit.
            builder.setPositiveButton(StringRes.increase) { _, _ ->
                onIncreaseFriendLimit()
            }

            builder.setNegativeButton(StringRes.confirm, null)
            alertDialog = builder.show()
            return true
        }
        return false
    }

    /**
     * Re-renders everything that depends on chatRoom: the title, the type label, the state banners
     * and whether input is enabled. It runs at the end of initChatRoom and after each ChangeEvent
     * for this room reloads chatRoom from the cache.
     */
    private fun updateViewState() {
        if (contentBinding != null) {

            updateRoomTitle()
            updateChatTypeLabel()
        }

        if (binding?.openChatLabel != null) {
            if (chatRoom != null) {
                binding?.openChatLabel?.visibility = if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.youOpenChat) View.VISIBLE else View.GONE
                // Once the user has chosen never-show, the small label stands in for the
                // dismissable layout in the find-friend state. Each branch updates only one of the
                // two views, so the other keeps its previous visibility.
                if (AppPrefs.isNoMoreShowFindFriendWarn) {
                    binding?.findFriendLabel?.visibility = if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.youFindFriend) View.VISIBLE else View.GONE
                } else {
                    binding?.findFriendLayout?.visibility = if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.youFindFriend) View.VISIBLE else View.GONE
                }
            }
        }

        if (binding?.reconnectLabel != null) {
            if (chatRoom != null) {
                binding?.reconnectLabel?.visibility = if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.youReconnect) View.VISIBLE else View.GONE
            }
        }

        // isChatting follows the room here, so reloading the room from the cache can re-enable or
        // disable input.
        if (chatRoom != null) {
            isChatting = chatRoom?.isChatting ?: false
            setInputEnabled(isChatting)
        }
    }

    /**
     * Shared gate for text, image, voice and media sends. Each refusal shows its own toast.
     */
    private fun canSendMessage(): Boolean {
        if (chatRoom == null) {
            return false
        }

        //show block toast while the chat was started by this user and is not answered yet.

        if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meOpenChat || chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meFindFriend || chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meReconnect) {
            ToastHelper.show(StringRes.open_chat_init_block)
            return false
        }

        //show toast if is friend and blocked.
        val friend = FriendCache.getFriend(chatRoom?.friendId)
        if (friend != null && friend.isBlocked) {
            ToastHelper.show(StringRes.chat_friend_block)
            return false
        }
        return true
    }

    private fun closeDrawer() {
        binding?.drawer?.closeDrawer(GravityCompat.END)
    }

    /**
     * Target file for the copy of a cropped image before upload. It is named after the current
     * time in milliseconds and placed in the app's external pictures directory.
     */
    private fun createImageFile(): File {
        return File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis().toString() + ".png")
    }

    //handle crop result
    private fun handleCropResult(data: Intent?) {
        data?.let {
            sendImageMessage(UCrop.getOutput(it))
        }
    }

    /**
     * Called from onDestroy so that no dialog window outlives the activity.
     */
    private fun dismissAllDialogs() {
        networkDialog?.dismiss()
        reportDialog?.dismiss()
        alertDialog?.dismiss()
        reconnectDialog?.dismiss()
    }

    /**
     * The page size follows the number of loaded items, clamped between minPageSize and
     * maxPageSize. For example, 0 or 29 items give 30, 45 items give 45 and 500 items give 300, so
     * each older page grows with the list up to the cap.
     */
    private val pageSize: Int
        get() = if (chatAdapter != null && (chatAdapter?.itemCount ?: 0) >= minPageSize) {
            if (chatAdapter?.itemCount ?: 0 > maxPageSize) maxPageSize else chatAdapter?.itemCount ?: 0
        } else minPageSize

    private fun hideOverlay() {
        binding?.overlay?.visibility = View.GONE
    }

    /**
     * Writes the room name to the toolbar and the drawer, and its first character to the avatar
     * placeholder. An empty or null name leaves the placeholder letter unchanged.
     */
    private fun updateRoomTitle() {
        val room = chatRoom
        if (room == null || binding == null) {
            return
        }
        val name = room.name ?: ""
        binding?.titleText?.text = name

        contentBinding?.nameText?.text = name
        if (name.isNotEmpty()) {
            contentBinding?.avatarLetter?.text = name[0].toString()
        }
    }

    private fun showOverlay() {
        binding?.overlay?.visibility = View.VISIBLE
    }

    /**
     * Picks a label from chatRoomType, then lets an unblocked cached friend override it with the
     * friend label. A blocked friend keeps the type label. When there is no label, room or type,
     * the label is hidden.
     */
    private fun updateChatTypeLabel() {
        val room = chatRoom
        if (room != null && room.chatRoomType != null) {
            var labelText: String? = when (chatRoom?.chatRoomType) {
                ChatRoom.ChatRoomType.openChat -> getString(StringRes.open_chat)
                ChatRoom.ChatRoomType.findFriend -> getString(StringRes.find_friend_user)
                else -> null
            }
            val friend = FriendCache.getFriend(chatRoom?.friendId)
            if (friend != null && !friend.isBlocked) {
                labelText = getString(StringRes.friend)
            }

            if (!TextUtils.isEmpty(labelText)) {
                contentBinding?.typeLabel?.text = labelText
                contentBinding?.typeLabel?.visibility = View.VISIBLE
            } else {
                contentBinding?.typeLabel?.visibility = View.GONE
            }
        } else {
            contentBinding?.typeLabel?.visibility = View.GONE
        }
    }

    /**
     * Runs on incoming typing events. It adds the typing row before scrolling, so the scroll
     * target includes that row.
     */
    private fun scrollToBottom() {
        chatAdapter?.addTypingIndicator()
        binding?.recyclerView?.smoothScrollToPosition((chatAdapter?.itemCount ?: 0) - 1)
    }

    /**
     * A picked image goes straight to cropping. Picker errors are swallowed, so a failed pick
     * shows nothing.
     */
    private fun pickImageAction(codeType: Sources) {
        RxImagePicker.with(this)
                .requestImage(codeType)
                .subscribe(Consumer<Uri> { uri ->
                    startCrop(uri)
                }, Consumer<Throwable> { })

    }

    /**
     * The crop output goes to a time-named jpg in cacheDir. UCrop returns it through
     * onActivityResult under REQUEST_CROP.
     */
    private fun startCrop(uri: Uri) {
        val destinationFileName = System.currentTimeMillis().toString() + ".jpg"
        UCrop.of(uri, Uri.fromFile(File(cacheDir, destinationFileName)))
                .start(this)
    }

    /**
     * Adds the image to the list first so that its adapter position can travel with the upload. If
     * the file conversion fails, showMessageWithFlag reports the failure right away with that
     * position, so the same row is marked failed.
     */
    private fun sendImageMessage(uri: Uri?) {
        val adapter = chatAdapter
        if (adapter == null || uri == null) return
        val position = adapter.addMessage(ChatMessage.MessageType.MeImage, uri)

        // The picked content uri is copied into a file from createImageFile because the upload
        // part is built from a File.
        val disposable = RxImageConverters.uriToFile(this, uri, createImageFile())
                .subscribe(Consumer<File> { file ->
                    if (presenter != null && file != null) {
                        presenter?.sendImage(position, partnerId,
                                friendToken, ApiClient.createFilePart("image", file))
                    }
                }, Consumer<Throwable> { showMessageWithFlag(SimpleMessage(SimpleMessage.ChatMessageType.Image, position, null), false) })
        bindToDestroy(disposable)
    }


    private fun hideMenu() {
        hideOverlay()
        binding?.fabMenu?.collapse()
    }

    //input, send and attachment listeners.
    private fun bindInputListeners() {
        // Typing notices need a token, a partner, an active chat and a room. They are sent only
        // when the field turns non-empty while pendingCount is 0. For example, typing a, b, c
        // sends one notice, and clearing the field then typing again sends another. The three me*
        // states return before pendingCount is updated, so it stays 0 in those states.
        binding?.inputEdit?.setOnTextChanged {
            if (userToken != null && partnerId != null && isChatting && chatRoom != null) {
                val friend = FriendCache.getFriend(chatRoom?.friendId)
                if (binding?.inputEdit?.text.toString().isNotEmpty() && pendingCount == 0 && presenter != null
                        && (friend == null || !friend.isBlocked)) {
                    if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meOpenChat) {
                        return@setOnTextChanged
                    }
                    if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meFindFriend) {
                        return@setOnTextChanged
                    }
                    if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meReconnect) {
                        return@setOnTextChanged
                    }
                    val friendToken = this@BaseChatActivity.friendToken
                    // An empty partnerId becomes 0; any other value is parsed as a Long.
                    val opponentId = if (TextUtils.isEmpty(partnerId)) 0L else partnerId!!.toLong()
                    presenter?.sendTyping(Typing(friendToken, opponentId, typingType, VersionProvider.getVersionCode()))
                }
                pendingCount = binding?.inputEdit?.text.toString().length
            }


        }
        binding?.sendButton?.setOnThrottledClick {
            // Tapping send outside an active chat also disables the input, which empties it.
            if (userToken == null || partnerId == null || !isChatting) {
                setInputEnabled(false)
                return@setOnThrottledClick
            }
            val message = binding?.inputEdit?.text.toString()
            if (TextUtils.isEmpty(message) || chatRoom == null) {
                return@setOnThrottledClick
            }
            if (!canSendMessage()) {
                return@setOnThrottledClick
            }

            // The field is cleared before sending. If the send fails, the text survives only as a
            // stored failed message.
            binding?.inputEdit?.setText("")
            sendTextMessage(message)
        }

        binding?.galleryButton?.setOnThrottledClick {

            if (!canSendMessage()) {
                return@setOnThrottledClick
            }
            // The picker runs only after write permission is granted.
            if (!PermissionUtils.isWriteGranted(this)) {
                return@setOnThrottledClick
            }

            pickImageAction(Sources.GALLERY)
            hideMenu()
        }
        binding?.cameraButton?.setOnThrottledClick {
            if (!canSendMessage()) {
                return@setOnThrottledClick
            }
                if (!PermissionUtils.isWriteGranted(this)) {
                    return@setOnThrottledClick
                }

                pickImageAction(Sources.CAMERA)
                hideMenu()

        }
        binding?.voiceButton?.setOnThrottledClick {
            if (!canSendMessage()) {
                return@setOnThrottledClick
            }
            // Unlike the gallery and camera buttons, this collapses the menu before the permission
            // check, so the menu closes even when permission is missing.
            hideMenu()
                if (!PermissionUtils.isWriteGranted(this)) {
                    return@setOnThrottledClick
                }
                pickVoice()
            }

        binding?.mediaButton?.setOnThrottledClick {
            if (!canSendMessage()) {
                return@setOnThrottledClick
            }
            hideMenu()
            if (!PermissionUtils.isWriteGranted(this)) {
                return@setOnThrottledClick
            }
            // Old thumbnails are cleared before a new video is picked, and sendVideoMessage
            // creates a fresh one.
            MediaFiles.clearThumbnails()

            pickMedia()
        }
        // Dismissing only clears the room's gotFriendRequest flag and saves it through
        // ChatRoomCache. Nothing is sent.
        binding?.dismissRequestButton?.setOnThrottledClick {
            chatRoom ?: return@setOnThrottledClick
            chatRoom?.gotFriendRequest =  false
            chatRoom?.let {
                ChatRoomCache.updateRoom(it)
            }
            binding?.friendRequestLayout?.visibility = View.GONE
        }
        // The friend limit is checked first, so a full list leaves the request pending and
        // visible. Otherwise the flag is cleared and saved before acceptFriend is called.
        binding?.acceptRequestButton?.setOnThrottledClick {
                if (checkFriendLimit()) {
                    return@setOnThrottledClick
                }
                chatRoom ?: return@setOnThrottledClick

                chatRoom?.gotFriendRequest = false
                chatRoom?.let {
                    ChatRoomCache.updateRoom(it)
                }
                binding?.friendRequestLayout?.visibility = View.GONE

                if (presenter != null) {
                    presenter?.acceptFriend(chatRoom?.friendId)
                }
        }
        binding?.hideFindFriendButton?.setOnThrottledClick {
            binding?.findFriendLayout?.visibility = View.GONE
        }
        // Sets the preference read by updateViewState, which from then on shows findFriendLabel
        // instead of this layout.
        binding?.neverShowButton?.setOnThrottledClick{
            AppPrefs.isNoMoreShowFindFriendWarn = true
            binding?.findFriendLayout?.visibility = View.GONE
        }

    }

    /**
     * Disabling also empties the field, so any unsent text is dropped.
     */
    private fun setInputEnabled(isEnabled: Boolean) {
        binding?.fabMenu?.isEnabled = isEnabled
        binding?.sendButton?.isEnabled = isEnabled
        binding?.inputEdit?.isEnabled = isEnabled
        if (!isEnabled) {
            binding?.inputEdit?.setText("")
        }
    }

    /**
     * Reads one page of stored messages for the room from ChatMessageDao and prepends it on the
     * main thread. The first load starts from Long.MAX_VALUE, and later loads start from the
     * adapter's first message id. It does nothing without a room or an adapter, or when the
     * adapter reports no history.
     */
    private fun loadMessages(firstLoad: Boolean) {
        if (chatRoom == null) {
            return
        }

        val adapter = chatAdapter
        if (adapter == null || !adapter.isHistoryAvailable) {
            return
        }
        var firstMessageId = java.lang.Long.MAX_VALUE
        if (!firstLoad) {
            firstMessageId = chatAdapter?.firstMessageId ?: firstMessageId
        }
        // Captured once because the property depends on the item count, and prependMessages
        // changes that count before the comparison below runs.
        val pageSize = pageSize
        val room = chatRoom ?: return
        val disposable = ChatMessageDao.instance.getMessages(room.id, firstMessageId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<ChatMessage>> { messages ->
                    isLoadingMore = false
                    if (messages == null) {
                        chatAdapter?.canLoadMore = false
                        return@Consumer
                    }
                    // A full page means older messages may remain. With pageSize 30, a result of
                    // 30 keeps paging on and a result of 12 stops it.
                    chatAdapter?.canLoadMore = messages.size == pageSize
                    chatAdapter?.prependMessages(messages)
                    if (!firstLoad) {
                        // After n older items are prepended, position n is the item that was on
                        // top before, so the view moves back toward where the user was reading.
                        binding?.recyclerView?.smoothScrollToPosition(messages.size)
                    } else if (firstLoad && messages.size > 0) {
                        // The first load jumps without animation to the newest loaded message.
                        binding?.recyclerView?.scrollToPosition(messages.size - 1)
                    }
                }, Consumer<Throwable> { isLoadingMore = false })
        bindToDestroy(disposable)
    }

    /**
     * Used when the chat ends on this side. It hides the keyboard, empties and disables the input
     * and collapses the attach menu.
     */
    private fun clearInput() {
        binding?.inputEdit?.let {
            it.hideKeyboard()
        }

        binding?.inputEdit?.setText("")
        setInputEnabled(false)

        hideMenu()
    }

    /**
     * The back arrow finishes the activity. The drawer button hides the keyboard before opening
     * the drawer at the end edge.
     */
    protected fun setupToolbar() {
        binding?.toolbar?.setNavigationIcon(DrawableRes.icon_arrow_back_white)
        binding?.toolbar?.setNavigationOnClickListener {
            finish()
        }

        binding?.drawerButton?.setOnClickListener {
            binding?.inputEdit?.let {
                it.hideKeyboard()
            }

            binding?.drawer?.openDrawer(GravityCompat.END)
        }
    }

    /**
     * Called from the drawer's room-info item after the drawer closes.
     */
    protected abstract fun onChatRoomOpened()


    fun dismissNetworkDialog() {
        if (networkDialog?.isShowing == true) {
            networkDialog?.dismiss()
        }
    }

    /**
     * Starts the video picker for MP4 files from the gallery. Its result is handled in
     * onActivityResult under VideoPicker.VIDEO_PICKER_REQUEST_CODE.
     */
    private fun pickMedia() {
        val builder = VideoPicker.Builder(this)
        builder.mode(VideoPicker.Mode.GALLERY)
        builder.directory(VideoPicker.Directory.DEFAULT)
        builder.extension(VideoPicker.Extension.MP4)
        builder.enableDebuggingMode(false)
        builder.build()
    }


    /**
     * Called from the voice button once the send gate and the permission check have passed.
     */
    protected abstract fun pickVoice()



    /**
     * Called from the increase button of the friend-limit dialog.
     */
    abstract fun onIncreaseFriendLimit()

    /**
     * Called by showReconnectDialog when the user's points cannot cover a reconnect.
     */
    abstract fun onReconnectRequired()

    /**
     * Built when the user reports the partner; the result is kept in reportDialog.
     */
    protected abstract fun createReportDialog(): Dialog

    /**
     * Chooses the drawer actions from the friend cache. A blocked friend shows only unblock plus
     * the block notice. An unblocked friend shows delete and block. A partner who is not a friend
     * shows add friend and block. With no room, all four actions and the notice are hidden.
     */
    override fun updateDrawerActions() {
        val room = chatRoom
        if (room == null) {

            contentBinding?.addFriendLayout?.visibility = View.GONE
            contentBinding?.deleteLayout?.visibility = View.GONE

            contentBinding?.unblockLayout?.visibility = View.GONE
            contentBinding?.blockLayout?.visibility = View.GONE

            binding?.blockNotice?.visibility = View.GONE
            return
        }

        val friend = FriendCache.getFriend(room.friendId)

        if (friend != null && friend.isBlocked) {
            binding?.blockNotice?.setText(StringRes.chat_friend_block)
            binding?.blockNotice?.visibility = View.VISIBLE
            contentBinding?.addFriendLayout?.visibility = View.GONE
            contentBinding?.deleteLayout?.visibility = View.GONE
            contentBinding?.unblockLayout?.visibility = View.VISIBLE
            contentBinding?.blockLayout?.visibility = View.GONE

        } else if (friend != null) {
            binding?.blockNotice?.visibility = View.GONE
            contentBinding?.addFriendLayout?.visibility = View.GONE
            contentBinding?.deleteLayout?.visibility = View.VISIBLE
            contentBinding?.unblockLayout?.visibility = View.GONE
            contentBinding?.blockLayout?.visibility = View.VISIBLE
        } else {
            binding?.blockNotice?.visibility = View.GONE
            contentBinding?.addFriendLayout?.visibility = View.VISIBLE
            contentBinding?.deleteLayout?.visibility = View.GONE
            contentBinding?.unblockLayout?.visibility = View.GONE
            contentBinding?.blockLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * A reconnect costs the ChatReconnect points. If the balance would go negative, for example 5
     * points against a cost of 10, onReconnectRequired runs instead of the dialog. With no stored
     * user nothing happens, and a dialog that is already open is not duplicated.
     */
    fun showReconnectDialog() {
        if (reconnectDialog != null && reconnectDialog?.isShowing == true) {
            return
        }

        val user = AppPrefs.user
        if (user != null) {
            val deductPoint = PointProperties.getInstance().getPoint(PointProperty.Status.ChatReconnect)
            if (user.point - deductPoint < 0) {
                onReconnectRequired()
                return
            }

            val view = LayoutInflater.from(this).inflate(LayoutRes.dialog_chat_reconnect, null)
            val pointInform = view.findViewById<TextView>(IdRes.point_inform)
            val message = view.findViewById<TextView>(IdRes.message)
            val pointInformMessage = getString(StringRes.send_message_point_inform)

            pointInform.text = String.format(pointInformMessage, PointProperties.getInstance().getPoint(PointProperty.Status.ChatReconnect))
            val builder = BottomSheetDialogBuilder(this)
            builder.setCustomView(view)
            builder.setPositiveButton(StringRes.send) { _, _ ->
                val m = message.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(m)) {
                    ToastHelper.show(StringRes.type_message)
                    return@setPositiveButton
                }
                if (presenter != null) {
                    presenter?.reconnectPartner(partnerId, m)
                }
            }
            builder.setNegativeButton(StringRes.cancel, null)
            reconnectDialog = builder.show()
        }
    }

    /**
     * Marks the room as an active chat in the meReconnect state, in which canSendMessage refuses
     * further sends. A trailing end marker is removed from both the store and the list. The state
     * is set before showMessageWithFlag runs, because resetChatRoomState leaves meReconnect
     * unchanged.
     */
    override fun showReconnected(message: SimpleMessage?) {
        isChatting = true
        chatRoom?.isChatting = true
        chatRoom?.chatRoomState = ChatRoom.ChatRoomState.meReconnect
        setInputEnabled(true)
        val endMessageId = chatAdapter?.endMessageId ?: 0L
        if (endMessageId != 0L) {
            ChatMessageDao.instance.deleteMessageById(endMessageId)
            chatAdapter?.removeTrailingEnd()
        }
        showMessageWithFlag(message, true)
    }

    override fun showFriendRequestResult(result: Boolean) {
        when (result) {
            true -> {
                ToastHelper.show(StringRes.request_friend_success)
            }
            false -> {
                ToastHelper.show(StringRes.request_friend_fail)
            }
        }

    }

    /**
     * Replaces the list with five sample messages, including one partner image whose URL depends
     * on the locale language. None of them is stored.
     */
    private fun loadTestMessages() {
        chatAdapter?.setMessages(ArrayList())
        val messages = ArrayList<ChatMessage>()
        val m1 = ChatMessage(ChatMessage.MessageType.MeText, getString(StringRes.test_text_1_1), false)
        messages.add(m1)
        val m2 = ChatMessage(ChatMessage.MessageType.YouText, getString(StringRes.test_text_1_2), false)
        messages.add(m2)
        val m3 = ChatMessage(ChatMessage.MessageType.YouText, getString(StringRes.test_text_1_3), false)
        messages.add(m3)
        val photoUrl: String
        val lan = resources.configuration.locale.language
        photoUrl = when (lan) {
            "ko" -> "https://images.pexels.com/photos/33053/dog-young-dog-small-dog-maltese.jpg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
            "ja" -> "https://images.pexels.com/photos/1382731/pexels-photo-1382731.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
            "zh" -> "https://images.pexels.com/photos/1382731/pexels-photo-1382731.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
            "ms" -> "https://images.pexels.com/photos/1382731/pexels-photo-1382731.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
            "th" -> "https://images.pexels.com/photos/1382731/pexels-photo-1382731.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
            "vi" -> "https://images.pexels.com/photos/1382731/pexels-photo-1382731.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
            else -> "https://images.pexels.com/photos/388517/pexels-photo-388517.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260"
        }
        val m4 = ChatMessage(ChatMessage.MessageType.YouImage, null, photoUrl, null, null, false)
        messages.add(m4)
        val m5 = ChatMessage(ChatMessage.MessageType.MeText, getString(StringRes.test_text_1_4) + "\uD83D\uDE0D", false)
        messages.add(m5)
        chatAdapter?.prependMessages(messages)
    }

    /**
     * Works like loadTestMessages, but shows a text, a voice message, a partner text and a partner
     * video with a remote thumbnail.
     */
    private fun loadTestVideoMessages() {
        chatAdapter?.setMessages(ArrayList())
        val video = ChatMessage(ChatMessage.MessageType.YouVideo, null, null, false)

        val videoThumbnail = "https://photos.example/thumbnails/video_sample.jpg?type=w773"
        video.setThumbnail(videoThumbnail)
        val messages = ArrayList<ChatMessage>()
        val m1 = ChatMessage(ChatMessage.MessageType.MeText, getString(StringRes.test_text_2_1), false)
        messages.add(m1)
        val m2 = ChatMessage(ChatMessage.MessageType.MeVoice, null, null, false)
        messages.add(m2)
        val m3 = ChatMessage(ChatMessage.MessageType.YouText, getString(StringRes.test_text_2_2), false)
        messages.add(m3)
        messages.add(video)
        chatAdapter?.prependMessages(messages)
    }

    /**
     * Records the friend id in the local report list before partnerId is checked. As a result,
     * onReportClick refuses a second report for this friend even when no request was sent.
     * partnerId is parsed with toLong.
     */
    protected fun reportUser(countryCode: String, reasonType: Int, detailMessage: String) {
        val room = chatRoom
        if (room == null || presenter == null) {
            return
        }

        AppPrefs.addReportId(room.friendId)
        if (TextUtils.isEmpty(partnerId)) {
            return
        }

        presenter?.reportPartner(this, Report(friendToken, partnerId!!.toLong(), countryCode, reasonType, detailMessage))
    }

    /**
     * A failed text is sent again as a new message after its stored failed copy is deleted, so the
     * store does not keep both. Images, voice and video go back through their normal send paths
     * using the stored uri or path. Other types are ignored.
     */
    override fun onResendMessage(message: ChatMessage) {
        when (message.messageType) {
            ChatMessage.MessageType.MeText -> {
                if (message.id != 0L) {
                    ChatMessageDao.instance.deleteMessageById(message.id)
                }
                sendTextMessage(message.content)
            }

            ChatMessage.MessageType.MeImage -> sendImageMessage(message.imageUri)
            ChatMessage.MessageType.MeVoice -> accept(message.contentUrl)
            ChatMessage.MessageType.MeVideo -> sendVideoMessage(message.contentUrl)
            else -> {
            }
        }
    }

    /**
     * Copies only non-empty partner texts, with the app name as the clipboard label.
     */
    override fun onTextLongPressed(message: ChatMessage) {
        if (!TextUtils.isEmpty(message.content) && message.messageType == ChatMessage.MessageType.YouText) {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(StringRes.app_name), message.content)
            clipboard.setPrimaryClip(clip)
            ToastHelper.show(StringRes.chat_long_click_copy)
        }
    }

    /**
     * On success it appends the end marker, scrolls to it, ends the local chat and clears the
     * input. On failure it only shows a toast.
     */
    override fun setDisconnected(isSuccess: Boolean) {
        if (isSuccess) {
            val adapter = chatAdapter
            if (adapter != null) {
                adapter.addEndMarker()
                binding?.recyclerView?.smoothScrollToPosition((chatAdapter?.itemCount ?: 0) - 1)
            }
            isChatting = false
            clearInput()
        } else {
            ToastHelper.show(StringRes.error_message)
        }
    }

    /**
     * After a successful send, any state other than Chat and the three me* states, such as
     * youOpenChat, becomes Chat and is saved. The me* states are left alone, which keeps the
     * meReconnect state set by showReconnected.
     */
    private fun resetChatRoomState() {
        if (chatRoom == null) {
            return
        }
        if (chatRoom?.chatRoomState == ChatRoom.ChatRoomState.Chat || chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meOpenChat || chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meFindFriend || chatRoom?.chatRoomState == ChatRoom.ChatRoomState.meReconnect) {
            return
        }
        chatRoom?.chatRoomState = ChatRoom.ChatRoomState.Chat
        chatRoom?.let {
            ChatRoomCache.updateRoom(it)
        }
    }

    /**
     * Stores a text placeholder, such as the image-sent string, for a media send and makes it the
     * room's last message and update time.
     */
    private fun saveLocalTextMessage(body: String) {
        if (chatRoom == null) {
            return
        }
        val message = ChatMessage(ChatMessage.MessageType.MeText, body, false)
        chatRoom?.lastMessage = message.content
        chatRoom?.updatedAt = message.createdAt

        val room = chatRoom
        if (room != null) {

            ChatMessageDao.instance.saveMessage(room.id, chatRoom?.friendId, message, false)
            ChatRoomCache.updateRoom(room)
        }
    }

    /**
     * Sends the first successful text together with this second one. A null second text sends
     * nothing.
     */
    private fun saveDraft(message: String?) {
        if (message == null) {
            return
        }
        if (presenter != null) {
            presenter?.saveMessage(SaveMessage(friendToken, lastSentText, message))
        }
    }

    /**
     * Without a partnerId the chat is addressed by friendToken alone, which must then be
     * non-empty; with a partnerId both are sent. Nothing is added to the list here.
     */
    private fun sendTextMessage(message: String?) {
        if (message == null) {
            return
        }

        if (presenter != null) {
            if (TextUtils.isEmpty(partnerId)) {
                if (TextUtils.isEmpty(friendToken)) {
                    return
                }

                presenter?.sendChat(Chat(friendToken, message))
            } else {
                presenter?.sendChat(Chat(friendToken, partnerId, message))
            }
        }
    }

    /**
     * Stores a text as this user's message, flagged sent or failed, and updates the room's last
     * message and time.
     */
    private fun sendTextMessageLocal(message: String?, isFailed: Boolean) {
        if (chatRoom == null) {
            return
        }
        if (message == null) {
            return
        }
        val msg = ChatMessage(ChatMessage.MessageType.MeText, message, false)

        msg.setSentFailed(isFailed)
        chatRoom?.lastMessage = msg.content
        chatRoom?.updatedAt = msg.createdAt

        val room = chatRoom
        if (room != null) {
            ChatMessageDao.instance.saveMessage(room.id, chatRoom?.friendId, msg, true)
            ChatRoomCache.updateRoom(room)
        }
    }

    /**
     * Needs a token, a partner, an active chat and a path. A thumbnail is made from the video,
     * resized when MediaFiles manages to, and shown with the new row. If no thumbnail can be made,
     * a toast is shown and nothing is uploaded. The row's position goes with the upload so that a
     * failure can mark that row.
     */
    private fun sendVideoMessage(path: String?) {
        if (userToken == null || TextUtils.isEmpty(partnerId)) {
            return
        }

        if (!isChatting) {
            return
        }
        if (path == null) {
            return
        }

        // Progress is shown from here on. Within this method, only the missing-thumbnail branch
        // hides it.
        showProgress()
        val thumbnailPath = MediaFiles.getThumbnailPath(path)
        if (thumbnailPath == null) {
            hideProgress()
            ToastHelper.show(StringRes.fail_send_video)
            return
        }

        val thumbnailFile = File(thumbnailPath)
        val resizedImageFile = MediaFiles.resizeThumbnail(thumbnailFile)
        val file: File = resizedImageFile ?: thumbnailFile

        val adapter = chatAdapter
        if (adapter != null) {
            val position = adapter.addMessageWithThumbnail(ChatMessage.MessageType.MeVideo, path, file.absolutePath)
            presenter?.sendVideo(this, position, partnerId, friendToken, path, file)
        }
    }

    /**
     * Sends the voice file at path under the same token, partner and active-chat checks as video.
     * The row is added first so that its position travels with the upload.
     */
    override fun accept(path: String?) {
        if (userToken == null) {
            return
        }
        if (path == null) {
            return
        }
        if (TextUtils.isEmpty(partnerId)) {
            return
        }

        if (!isChatting) {
            return
        }

        val voiceFile = File(path)

        val adapter = chatAdapter
        if (adapter != null) {
            val position = adapter.addMessage(ChatMessage.MessageType.MeVoice, path)
            presenter?.sendVoice(position, partnerId, friendToken, ApiClient.createFilePart("audio", voiceFile))
        }
    }

    /**
     * The single outcome handler for every send. On success it moves the room to Chat through
     * resetChatRoomState and stores a local copy: the text itself, or a sent-notice string for
     * media. On failure it stores texts as failed messages and marks media rows failed at their
     * adapter position. A null message does nothing.
     */
    override fun showMessageWithFlag(message: SimpleMessage?, isSuccess: Boolean) {
        message ?: return
        if (isSuccess) {
            resetChatRoomState()
            val body: String
            when (message.chatMessageType) {
                SimpleMessage.ChatMessageType.Text -> {
                    sendTextMessageLocal(message.text, false)
                    // The first success reports the text and remembers it, the second sends both
                    // texts through saveDraft, and later successes only count. Because sendCount
                    // is restored from the room, the first send after reopening may already be the
                    // third.
                    sendCount++
                    if (sendCount == 1) {
                        //report first message.
                        presenter?.reportFirstMessage(message.text)
                        lastSentText = message.text
                    } else if (sendCount == 2) {
                        //save draft.
                        saveDraft(message.text)
                    }
                }
                SimpleMessage.ChatMessageType.Image -> {
                    body = getString(StringRes.chat_image_sent)
                    saveLocalTextMessage(body)
                }
                SimpleMessage.ChatMessageType.Audio -> {
                    body = getString(StringRes.chat_voice_sent)
                    saveLocalTextMessage(body)
                }
                SimpleMessage.ChatMessageType.Video -> {
                    body = getString(StringRes.chat_video_sent)
                    saveLocalTextMessage(body)
                }
                else -> {
                }
            }
        } else {
            when (message.chatMessageType) {

                SimpleMessage.ChatMessageType.Text -> {
                    // A failed text is stored as a failed local message instead of going back into
                    // the input. It can be resent through onResendMessage.
                    sendTextMessageLocal(message.text, true)
                    ToastHelper.show(StringRes.retry_send_message)
                }
                SimpleMessage.ChatMessageType.Image -> {
                    chatAdapter?.setSentFailed(message.position, true)
                    val retryImage = getString(StringRes.fail_send_image)
                    ToastHelper.show(retryImage)
                }
                SimpleMessage.ChatMessageType.Audio -> {
                    chatAdapter?.setSentFailed(message.position, true)
                    val retryVoice = getString(StringRes.fail_send_voice)
                    ToastHelper.show(retryVoice)
                }
                SimpleMessage.ChatMessageType.Video -> {
                    chatAdapter?.setSentFailed(message.position, true)
                    val retryVideo = getString(StringRes.fail_send_video)
                    ToastHelper.show(retryVideo)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Must run after the subclass has assigned chatRoom. It copies the room's partner fields,
     * clears the room's unread flag and subscribes to the event bus; each stream is delivered on
     * the main thread and ends at DESTROY. Finally it builds the list, drawer and toolbar and
     * loads the first page. setupRecyclerView must come before loadMessages, which returns early
     * when there is no adapter.
     */
    protected fun initChatRoom() {
        val room = chatRoom
        if (room != null) {
            friendToken = room.friendToken
            partnerId = room.friendId
            isChatting = room.isChatting
            sendCount = room.sendCount
            // Opening the room clears hasLastMessage and saves the room right away.
            if (room.hasLastMessage) {
                room.hasLastMessage = false
                ChatRoomCache.updateRoom(room)
            }
            if (room.gotFriendRequest) {
                binding?.friendRequestLayout?.visibility = View.VISIBLE
            }
        }

        bindInputListeners()

        val disposable1 = EventBus.observe(ChatMessageEvent::class.java).compose(bindUntilEvent<ChatMessageEvent>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ChatMessageEvent> { event ->
                    if (chatRoom == null || partnerId == null || event == null) {
                        return@Consumer
                    }

                    // Only messages from this room's partner are added.
                    if (event.partnerId == null || event.chatMessage == null || event.partnerId != partnerId) {
                        return@Consumer
                    }

                    if (chatAdapter == null) {
                        return@Consumer
                    }

                    chatAdapter?.addMessage(event.chatMessage)
                    binding?.recyclerView?.smoothScrollToPosition(chatAdapter?.itemCount ?: -1)

                    // An End message ends the chat: the room and the activity stop chatting, the
                    // input is disabled and the menu closes.
                    if (event.chatMessage.messageType == ChatMessage.MessageType.End) {
                        isChatting = false
                        chatRoom?.isChatting = false
                        setInputEnabled(false)
                        hideMenu()
                    }
                }, Consumer<Throwable> { })

        bindToDestroy(disposable1)
        // A network-down flag that arrives while the activity is paused shows no dialog, because
        // showNetworkErrorDialog builds its dialog only until PAUSE.
        val disposable2 = EventBus.observe(BooleanFlag::class.java).compose(bindUntilEvent<BooleanFlag>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BooleanFlag> { flag ->
                    if (!flag.flag) {
                        showNetworkErrorDialog()
                    } else {
                        if (partnerId == null || !isChatting) {
                            ToastHelper.show(StringRes.click_refresh_guide)
                        }
                    }
                }, Consumer<Throwable> { })
        bindToDestroy(disposable2)

        val disposable3 = EventBus.observe(PartnerRef::class.java).compose(bindUntilEvent<PartnerRef>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<PartnerRef> { n ->
                    if (partnerId == null || partnerId != n.partnerId) {
                        return@Consumer
                    }
                    // Slides the request layout in from one full width to the left over 500 ms.
                    val animate = TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f)
                    animate.duration = 500
                    binding?.friendRequestLayout?.visibility = View.VISIBLE
                    binding?.friendRequestLayout?.startAnimation(animate)

                }, Consumer<Throwable> { })
        bindToDestroy(disposable3)

        val disposable4 = EventBus.observe(AcceptFriendEvent::class.java).compose(bindUntilEvent<AcceptFriendEvent>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<AcceptFriendEvent> { event ->
                    if (partnerId != null && partnerId == event.partnerId) {
                        ToastHelper.show(StringRes.add_friend_success)
                        updateDrawerActions()
                    }
                }, Consumer<Throwable> { })
        bindToDestroy(disposable4)

        // Typing events act only during an active chat, and each one adds a typing row at the
        // bottom.
        val disposable5 = EventBus.observe(TypingEvent::class.java).compose(bindUntilEvent<TypingEvent>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<TypingEvent> {
                    if (partnerId == null || chatAdapter == null || !isChatting) {
                        return@Consumer
                    }
                    scrollToBottom()
                }, Consumer<Throwable> { })
        bindToDestroy(disposable5)


        val disposable6 = EventBus.observe(TokenHolder::class.java).compose(bindUntilEvent<TokenHolder>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<TokenHolder> { m -> userToken = m.token }, Consumer<Throwable> { })
        bindToDestroy(disposable6)


        val disposable7 = EventBus.observe(ChangeEvent::class.java)
                .compose(bindUntilEvent<ChangeEvent>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ChangeEvent> { m ->
                    val current = chatRoom
                    // Changes for other rooms are ignored. A Remove closes this screen; any other
                    // change reloads the room and re-renders.
                    if (current == null || current.id != m.id) {
                        return@Consumer
                    }

                    if (m.type == ChangeEvent.ChangeType.Remove) {
                        finish()
                        return@Consumer
                    }

                    // The room object is replaced with the cached copy, so fields read afterwards
                    // reflect the stored state.
                    chatRoom?.let {
                        chatRoom = ChatRoomCache.getRoom(it.id)
                    }
                    updateViewState()
                }, Consumer<Throwable> { })
        bindToDestroy(disposable7)

        val disposable8 = EventBus.observe(EventKind::class.java)
                .compose(bindUntilEvent<EventKind>(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<EventKind> {
                    updateDrawerActions()
                }, Consumer<Throwable> { })
        bindToDestroy(disposable8)

        // Expanding the attach menu hides the keyboard and shows the overlay. A tap on the overlay
        // collapses the menu again.
        binding?.fabMenu?.setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuExpanded() {
                PermissionUtils.isWriteGranted(this@BaseChatActivity)
                binding?.inputEdit?.let {
                    it.hideKeyboard()
                }
                showOverlay()
            }

            override fun onMenuCollapsed() {
                hideOverlay()
            }
        })
        binding?.overlay?.setOnClickListener {
            hideOverlay()
            binding?.fabMenu?.collapse()
        }

        // Sets the input state before the list exists. updateViewState below sets it again from
        // the same flag.
        if (chatRoom != null) {
            setInputEnabled(chatRoom?.isChatting ?: false)
        }

        setupRecyclerView()
        bindChatRoomViews()
        setupToolbar()
        updateDrawerActions()
        updateViewState()
        loadMessages(true)
    }


    protected fun setNetworkDialog(dialog: Dialog?) {
        this.networkDialog = dialog
    }


    /**
     * Skipped while the activity is finishing or when a network dialog is already showing.
     */
    private fun showNetworkErrorDialog() {
        if (this.isFinishing) {
            return
        }
        if (this.networkDialog != null && this.networkDialog?.isShowing == true) {
            return
        }

        Observable.just("1").compose(bindUntilEvent<String>(ActivityEvent.PAUSE))
                .subscribe(Consumer<String> {
                    val builder = BottomSheetDialogBuilder(this)
                    builder.setTitle(StringRes.error_no_network_title)
                    builder.setMessage(StringRes.error_no_network_guide)
                    builder.setIcon(DrawableRes.icon_no_network_white)
                    builder.setPositiveButton(StringRes.close, null)
                    setNetworkDialog(builder.show())
                }, Consumer<Throwable> { })

    }

    /**
     * Refuses with a toast when there is no room, no partner, or the friend is already in the
     * report list. Otherwise it opens the subclass's report dialog unless one is already showing.
     */
    private fun onReportClick() {
        hideMenu()

        if (chatRoom == null) {
            ToastHelper.show(StringRes.error_message)
            return
        }
        if (TextUtils.isEmpty(partnerId)) {
            ToastHelper.show(StringRes.you_are_not_chatting_now)
            return
        }

        val reportList = AppPrefs.reportList
        if (reportList.contains(chatRoom?.friendId)) {
            ToastHelper.show(StringRes.report_already_token)
            return
        }

        if (reportDialog != null && reportDialog?.isShowing == true) {
            return
        }

         reportDialog = createReportDialog()
    }

    /**
     * On confirm, the friend is removed from FriendCache; the room itself stays.
     */
    private fun onDeleteClick() {
        dismissAlertDialog()
        val room = chatRoom
        if (room == null) {
            ToastHelper.show(StringRes.error_message)
            return
        }

        val builder = BottomSheetDialogBuilder(this)
        builder.setIcon(DrawableRes.icon_close_white)
        builder.setTitle(StringRes.delete)
        builder.setMessage(StringRes.delete_friend_msg)

        builder.setPositiveButton(StringRes.confirm) { _, _ ->
            FriendCache.deleteFriend(room.friendId)
        }
        builder.setNegativeButton(StringRes.cancel, null)
        alertDialog = builder.show()
    }

    /**
     * On confirm, a room that is no longer chatting is simply deleted. In an active chat with a
     * partner who is not a cached friend, a Disconnect is also sent, but only when both the
     * country code and partnerId are known. Either way, the room is then deleted locally and the
     * screen finishes.
     */
    private fun onLeaveClick() {
        dismissAlertDialog()
        val room: ChatRoom? = chatRoom

        if (room == null) {
            ToastHelper.show(StringRes.error_message)
            return
        }

        val builder = BottomSheetDialogBuilder(this)
        builder.setTitle(StringRes.leave_chat)
        builder.setMessage(StringRes.leave_chat_room_msg)
        builder.setPositiveButton(StringRes.confirm) { _, _ ->
            if (!isChatting) {
                ChatRoomCache.deleteRoom(room)
                finish()
                return@setPositiveButton
            }

            val friend: Friend? = FriendCache.getFriend(room.friendId)
            if (friend == null) {
                //report leaving.
                val code = countryCode
                val id = partnerId
                if (presenter != null && code != null && id != null) {
                    presenter?.disconnect(Disconnect(null, id, code, VersionProvider.getVersionCode()))
                }
            }

            ChatRoomCache.deleteRoom(room)
            finish()
        }
        builder.setNegativeButton(StringRes.cancel, null)
        alertDialog = builder.show()
    }

    /**
     * The checks run in this order: room, friend limit, active chat. The friend cache is read
     * again on confirm, so a friend added while the dialog was open is reported instead of being
     * requested again.
     */
    private fun onAddFriendClick() {
        val room = chatRoom
        if (room == null) {
            ToastHelper.show(StringRes.error_message)
            return
        }

        if (checkFriendLimit()) return

        if (!isChatting) {
            ToastHelper.show(StringRes.add_friend_chat_done)
            return
        }

        dismissAlertDialog()
        val builder = BottomSheetDialogBuilder(this)
        builder.setIcon(DrawableRes.icon_add_white_40dp)
        builder.setTitle(StringRes.add_friend)
        builder.setMessage(StringRes.add_friend_msg)
        builder.setPositiveButton(StringRes.yes) { _, _ ->
            val friend = FriendCache.getFriend(room.friendId)
            if (friend != null) {
                ToastHelper.show(StringRes.already_added_friend)
                return@setPositiveButton
            }
            presenter?.requestFriend(room.friendId)
        }
        builder.setNegativeButton(StringRes.no, null)
        alertDialog = builder.show()
    }

    /**
     * A partner missing from FriendCache becomes a new Friend built from the room's id, token,
     * name and position and flagged blocked; a cached friend is passed as it is. Both go to
     * updateFriend with true. A room without a friendId does nothing.
     */
    private fun onBlockClick() {
        dismissAlertDialog()
        val room = chatRoom
        if (room == null) {
            ToastHelper.show(StringRes.error_message)
            return
        }

        val builder = BottomSheetDialogBuilder(this)
        builder.setIcon(DrawableRes.icon_block_white_40dp)
        builder.setTitle(StringRes.block)
        builder.setMessage(StringRes.block_msg)
        builder.setPositiveButton(StringRes.confirm) { _, _ ->
            val friendId = room.friendId
            if (friendId != null) {
                var friend = FriendCache.getFriend(room.friendId)
                if (friend == null) {
                    friend = Friend(friendId, room.friendToken, room.name ?: "", false, room.position)
                    friend.setBlocked(true)
                }
                if (presenter != null) {
                    presenter?.updateFriend(friend, true)
                }
            }
        }
        builder.setNegativeButton(StringRes.cancel, null)
        alertDialog = builder.show()
    }

}
