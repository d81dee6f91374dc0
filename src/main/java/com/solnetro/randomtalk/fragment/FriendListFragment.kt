/*
 * Shows the user's friends from FriendCache in a RecyclerView and keeps that list current with the
 * server. The list is redrawn after the cache loads, on each resume after the first, on Insert,
 * Remove or Update events from the EventBus, and after the server friend list has been merged into
 * the cache. A tap passes the friend to the host activity unless the chat room limit is reached,
 * and a long press opens a bottom sheet whose actions lead to block, delete or rename.
 * Confirmation dialogs share the single dialog field, which is dismissed before a new dialog is
 * shown and when the view is destroyed. The host activity must implement FriendListener.
 */
package com.solnetro.randomtalk.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FriendListDialogBinding
import app.event.EventBus
import app.event.EventKind
import app.storage.cache.ChatRoomCache
import app.storage.cache.FriendCache
import app.prefs.AppPrefs
import app.ui.adapter.FriendListAdapter
import app.ui.adapter.FriendListAdapter.FriendClickListener
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.setOnThrottledClick
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.Friend
import com.solnetro.base.model.FriendRequest
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.FindNewFriendActivity
import com.solnetro.randomtalk.activity.ItemActivity
import com.solnetro.randomtalk.activity.ModifyNameActivity
import com.solnetro.randomtalk.databinding.FragmentFriendListBinding
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList

/**
 * Acts as its own adapter click listener, so taps and long presses on rows arrive at onFriendClick
 * and onFriendLongClick.
 */
class FriendListFragment : BaseBindingFragment<FragmentFriendListBinding>(), FriendClickListener {
    /**
     * Created in onViewCreated, so it is null until the view exists and refreshFriendList skips it
     * until then.
     */
    private var adapter: FriendListAdapter? = null
    /**
     * The host activity, set by a cast in onActivityCreated.
     */
    private var listener: FriendListener? = null
    /**
     * Holds the sheet from the latest long press; each long press replaces it with a new one.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * The one confirmation dialog this fragment tracks; the block, delete and limit dialogs all
     * write to it.
     */
    private var dialog: Dialog? = null

    /**
     * Implemented by the host activity to receive the friend the user tapped.
     */
    interface FriendListener {
        fun onFriendSelected(friend: Friend?)
    }

    override val layoutId: Int
        get() = R.layout.fragment_friend_list

    override fun releaseResources() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host activity does not implement FriendListener, so every host
        // must.
        listener = activity as FriendListener
    }

    override fun onDestroyView() {
        // A bottom sheet or dialog still showing when the view is destroyed would outlive its
        // window, so it is closed here first.
        if (bottomSheet != null && bottomSheet!!.isShowing) {
            bottomSheet!!.dismiss()
        }
        dismissDialog()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = FriendListAdapter(this, activity)
        if (binding?.recyclerView != null) {
            binding?.recyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        if (binding?.recyclerView != null) {
            binding?.recyclerView!!.adapter = adapter
        }
        // The first RESUME is skipped by the subscription below, so the initial fill of the list
        // comes from this callback.
        FriendCache.load { refreshFriendList() }
        // Refresh on every resume except the first one
        addDisposable(lifecycle()
            .filter { event -> event == FragmentEvent.RESUME }.skip(1)
            .subscribe({ refreshFriendList() }, { }))

        // Listen to Event Bus
        addDisposable(EventBus.observe(EventKind::class.java)
            .filter { true }
            .compose(bindUntilEvent<EventKind>(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onReceiveEvent(it) }, { }))

        // Setup listeners for user interaction
        binding?.findFriendLayout?.setOnThrottledClick {
            // The click does nothing if the fragment is no longer attached to an activity.
            val context = activity ?: return@setOnThrottledClick
            // Uses the find-friend layout as the shared element of the scene transition, tagged
            // with the transition name string.
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context, binding?.findFriendLayout!!, getString(R.string.transition_find_friend)
                )
            val intent = Intent(context, FindNewFriendActivity::class.java)
            ContextCompat.startActivity(context, intent, optionsCompat.toBundle())
        }
        // Runs once for each created view, so recreating the view fetches the server list again.
        syncFriendRequests()
    }

    /**
     * Returns before notifying the host when the limit dialog was shown. For example, with a
     * maximum of 5 and 5 cached rooms, the tap only opens that dialog.
     */
    override fun onFriendClick(friend: Friend) {
        if (showChatRoomLimitDialog()) {
            return
        }
        if (listener != null) {
            listener!!.onFriendSelected(friend)
        }
    }

    /**
     * A signed-out friend gets only the delete action and the withdrawal label as its name. Any
     * other friend gets block and rename with its own name.
     */
    override fun onFriendLongClick(friend: Friend) {
        val context = activity ?: return
        bottomSheet = BottomSheetDialog(context, R.style.AppTheme_TransparentBottomSheetDialog)
        val binding = DataBindingUtil.inflate<FriendListDialogBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_friend_list,
            null,
            false
        )
        // For example, with isSignOut true, block and modifyName are GONE and delete is VISIBLE.
        // With isSignOut false, the opposite holds.
        binding.block.setVisibility(if (friend != null && friend.isSignOut) View.GONE else View.VISIBLE)
        binding.delete.setVisibility(if (friend != null && friend.isSignOut) View.VISIBLE else View.GONE)
        binding.modifyName.setVisibility(if (friend != null && friend.isSignOut) View.GONE else View.VISIBLE)
        // Each action starts its next step before closing the sheet, and closing the sheet unbinds
        // the sheet's binding through the dismiss listener below.
        binding.block.setOnThrottledClick {
            showBlockDialog(friend)
            bottomSheet?.dismiss()
        }
        binding.delete.setOnThrottledClick {
            showDeleteDialog(friend)
            bottomSheet?.dismiss()
        }
        binding.modifyName.setOnThrottledClick {
            openModifyName(friend)
            bottomSheet?.dismiss()
        }
        binding.friendName.setText(if (friend != null && friend.isSignOut) getString(R.string.withdrawal_user) else friend?.name)
        if (bottomSheet != null) {
            bottomSheet?.setContentView(binding.root)
        }
        if (bottomSheet != null) {
            // Unbinds the inflated sheet layout once the sheet closes, whichever way it is closed.
            bottomSheet?.setOnDismissListener { binding.unbind() }
        }
        bottomSheet?.show()
    }

    /**
     * Confirming goes through deleteFriend, which deletes on the server and then marks the friend
     * as blocked in the cache.
     */
    private fun showBlockDialog(friend: Friend?) {
        // Dismissed first so that an older dialog still showing is closed before the field is
        // overwritten.
        dismissDialog()
        if (friend == null) return
        val activity = activity ?: return
        val dialog = BottomSheetDialogBuilder(activity)
        dialog.setIcon(R.drawable.icon_block_white_40dp)
        dialog.setTitle(R.string.block)
        dialog.setMessage(R.string.block_msg)
        dialog.setPositiveButton(R.string.confirm) { _, _ -> deleteFriend(friend) }
        dialog.setNegativeButton(R.string.cancel, null)
        this.dialog = dialog.show()
    }

    /**
     * Confirming only hands the friend's id to FriendCache.deleteRemote.
     */
    private fun showDeleteDialog(friend: Friend?) {
        dismissDialog()
        if (friend == null) return
        val activity = activity ?: return
        val dialog = BottomSheetDialogBuilder(activity)
        dialog.setIcon(R.drawable.icon_close_white)
        dialog.setTitle(R.string.delete)
        dialog.setMessage(R.string.delete_friend_msg)
        dialog.setPositiveButton(R.string.confirm) { _, _ -> FriendCache.deleteRemote(friend.id) }
        dialog.setNegativeButton(R.string.cancel, null)
        this.dialog = dialog.show()
    }

    private fun openModifyName(friend: Friend?) {
        if (friend == null) return
        val activity = activity ?: return
        startActivity(ModifyNameActivity.newIntent(activity, friend))
    }

    /**
     * Only a showing dialog is dismissed; the field keeps its reference afterwards.
     */
    private fun dismissDialog() {
        if (dialog != null && dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Insert, Remove and Update redraw the list from the cache; every other kind is ignored.
     */
    private fun onReceiveEvent(event: EventKind) {
        val kind = event.kind
        when (kind) {
            EventKind.KindType.Insert, EventKind.KindType.Remove, EventKind.KindType.Update -> refreshFriendList()
            else -> {
            }
        }
    }

    /**
     * Merges the server friend list into the cache. Unknown ids are inserted, changed profile URLs
     * are updated, and added local friends the server no longer returns are removed. The list is
     * then redrawn.
     */
    private fun syncFriendRequests() {
        ApiClient.getService().getFriendList()
            .observeOn(AndroidSchedulers.mainThread()).subscribeApi {
                onNext { friendRequests: List<FriendRequest> ->
                    val copyAddList: MutableList<Friend> = ArrayList()
                    val copyUpdateList: MutableList<Friend> = ArrayList()
                    val remoteIds: MutableList<String> = ArrayList()
                    // Index of the request in the server list. It becomes the position of a new
                    // friend that has no local room; for example, the third request gets position
                    // 2.
                    var i = 0
                    for (request in friendRequests) {
                        // Cache lookup by the friend user id as a string. The same string goes
                        // into remoteIds further down.
                        val friend = FriendCache.getFriend(request.getFriendUserId().toString())
                        if (friend == null) {
                            // If friend is new
                            // Reuse the local chat room's data if one exists
                            val friendRoom = ChatRoomCache.getRoomByFriendId(request.getFriendUserId().toString())
                            val newFriend: Friend
                            // An existing room supplies the id, name and position. isSignOut is
                            // taken from the request either way.
                            if (friendRoom != null) {
                                newFriend = Friend(
                                    friendRoom.friendId,
                                    null,
                                    friendRoom.name ?: "",
                                    true,
                                    friendRoom.position
                                )
                            } else {
                                newFriend = Friend(
                                    request.getFriendUserId().toString(),
                                    null,
                                    request.nickName ?: "",
                                    true,
                                    i
                                )
                            }
                            newFriend.isSignOut = request.isSignOut
                            newFriend.setProfileUrl(request.profileUrl)
                            copyAddList.add(newFriend)
                        } else {
                            // If friend already exist and its profile url changed
                            if (TextUtils.isEmpty(friend.profileUrl) && !TextUtils.isEmpty(request.profileUrl)
                                || !TextUtils.isEmpty(friend.profileUrl)
                                && !TextUtils.isEmpty(request.profileUrl)
                                && friend.profileUrl != request.profileUrl) {
                                // Updated when the cached URL is empty and the request has one, or
                                // when both are non-empty and differ. A request with an empty URL
                                // never clears a cached one, so cached "a" with request "" stays
                                // "a".
                                friend.setProfileUrl(request.profileUrl)
                                copyUpdateList.add(friend)
                            }
                        }
                        // Every id the server still returns. Ids in it are kept, and missing ones
                        // are removed below.
                        remoteIds.add(request.getFriendUserId().toString())
                        i++
                    }
                    // New friends are inserted before the updates and before the removal pass, so
                    // the pass below also sees them, and their ids are already in remoteIds.
                    FriendCache.insertFriends(copyAddList) // Remote to local sync
                    FriendCache.updateFriends(copyUpdateList)

                    // Local friends missing from the remote list
                    // get deleted from local cache
                    val removeList: MutableList<String> = ArrayList()
                    // For example, with local A, B and C and remote A and C, only B ends up in
                    // removeList.
                    for (friend in FriendCache.getAddedFriends()) {
                        if (friend != null && !remoteIds.contains(friend.id)) {
                            removeList.add(friend.id)
                        }
                    }
                    FriendCache.removeFriends(removeList)
                    refreshFriendList()
                }
            }
    }

    /**
     * Returns true only when the limit dialog was shown. It returns false when there is no user,
     * when the room count is below the maximum, or when the fragment is detached; in the last case
     * any tracked dialog has already been dismissed. For example, with a maximum of 3, three rooms
     * return true and two return false.
     */
    private fun showChatRoomLimitDialog(): Boolean {
        val user = AppPrefs.user
        if (user != null && ChatRoomCache.getRooms().size >= user.getChatListMaxCount()) {
            dismissDialog()
            val context = activity ?: return false
            val dialogBuilder = BottomSheetDialogBuilder(context)
            dialogBuilder.setMessage(R.string.exceed_max_chat_room_count_msg)
            dialogBuilder.setSubMessage(String.format(getString(R.string.max_chat_room_count), user.getChatListMaxCount()))
            // The increase button opens ItemActivity; the confirm button only closes the dialog.
            dialogBuilder.setPositiveButton(R.string.increase) { dialog, which -> startActivity(ItemActivity.newIntent(context)) }
            dialogBuilder.setNegativeButton(R.string.confirm, null)
            dialog = dialogBuilder.show()
            return true
        }
        return false
    }

    /**
     * Reads the added friends from the cache and hands them to the adapter. An empty list hides
     * the RecyclerView and shows the empty layout, and a non-empty list does the reverse. A null
     * binding is skipped.
     */
    private fun refreshFriendList() {
        val friends = FriendCache.getAddedFriends()
        if (adapter != null) {
            adapter!!.setFriends(friends)
        }
        if (friends.size == 0) {
            if (binding?.recyclerView != null) {
                binding?.recyclerView!!.visibility = View.GONE
            }
            if (binding?.emptyLayout != null) {
                binding?.emptyLayout!!.visibility = View.VISIBLE
            }
        } else {
            if (binding?.recyclerView != null) {
                binding?.recyclerView!!.visibility = View.VISIBLE
            }
            if (binding?.emptyLayout != null) {
                binding?.emptyLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * The cache changes only in the onEmpty callback, which marks the friend as blocked after the
     * server call completes with no value.
     */
    private fun deleteFriend(friend: Friend) {
        ApiClient.getService().deleteFriend(friend.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onEmpty {
                    FriendCache.setBlocked(friend, true)
                }
            }
    }
}
