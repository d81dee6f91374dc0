/*
 * Runs a nickname search screen: typed text goes to a presenter, whose view callbacks fill a paged
 * list, toggle a loading dialog and report failures or a block. Scrolling to the list end requests
 * the next page, but only while the canSearch flag shows no request is pending. The flag is
 * cleared before each request and set again in showSearchResult and hideLoading. A persisted
 * search counter and the adapter's page count decide when a four-digit code must be typed before
 * searching goes on. Tapping a result opens a paid message dialog, and subclasses supply the ad
 * unit and the not-enough-points reaction.
 */
package app.friend.search

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.app.SharedElementCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.prefs.AppPrefs
import app.ui.adapter.FindFriendAdapter
import app.ui.base.BaseActivity
import app.ui.dialogs.AlertDialogBuilder
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.setOnThrottledClick
import app.util.setVisible
import app.util.AdLog
import app.util.hideKeyboard
import app.util.showKeyboard
import app.util.showProgressDialog
import app.util.MessageUtils
import com.mocoplex.adlib.AdlibManager
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import com.solnetro.base.model.Properties
import com.solnetro.base.model.User
import kotlinx.android.synthetic.main.activity_find_new_friend.*
import java.util.Random

abstract class FindFriendActivity : BaseActivity(), FindFriendAdapter.FindFriendClickListener, FriendView {

    private var presenter: FriendPresenter<FriendView>? = null

    private var adapter: FindFriendAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var messageDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    private var randomCodeDialog: Dialog? = null
    private var blockDialog: Dialog? = null
    /**
     * Set on back so the shared element callback below, which can also run during the return
     * transition, does not show the input and keyboard again.
     */
    private var isBackPressed: Boolean = false
    override fun onBackPressed() {
        // Hidden before the return transition starts so the field is not shown while leaving.
        find_new_friend.visibility = View.INVISIBLE
        isBackPressed = true
        super.onBackPressed()
    }

    private var lastVisibleItem: Int = 0
    private var childCount: Int = 0
    private var totalItemCount: Int = 0

    /**
     * Ad unit handed to AdlibManager in initAds; it is only read when ads are enabled.
     */
    abstract fun getAdUnitId(): String
    private var adsManager: AdlibManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_new_friend)
        presenter = FindFriendPresenterImpl()
        presenter?.attachView(this)
        setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onSharedElementStart(names: MutableList<String>?
                           , sharedElements: MutableList<View>?
                           , sharedElementSnapshots: MutableList<View>?) {
                super.onSharedElementStart(names, sharedElements, sharedElementSnapshots)
                if (!isBackPressed) {
                    find_new_friend.visibility = View.VISIBLE
                    find_friend.requestFocus()
                    find_friend.showKeyboard()
                }
            }

            override fun onSharedElementEnd(names: MutableList<String>?
                           , sharedElements: MutableList<View>?
                           , sharedElementSnapshots: MutableList<View>?) {
                super.onSharedElementEnd(names, sharedElements, sharedElementSnapshots)
            }
        })
        adapter = FindFriendAdapter(this, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) { // check for scroll down
                    childCount = layoutManager?.childCount ?: 0
                    totalItemCount = layoutManager?.itemCount ?: 0
                    // Holds the first visible position, so childCount plus it reaching itemCount
                    // means the last row is on screen: 10 rows shown from position 45 of 55 gives
                    // 55 >= 55 and loads the next page.
                    lastVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0

                    // canSearch is false while a request is pending, which stops repeated scroll
                    // events from sending the same page twice.
                    if (canSearch
                            && adapter?.hasMore == true
                            && childCount + lastVisibleItem >= totalItemCount) {

                        // From loadThreshold pages on, the code dialog must be passed first; the
                        // page is then reset to 0 and the request resumes from the adapter's last
                        // access time, or is skipped when that is null.
                        if ((adapter?.page ?: 0) >= loadThreshold) {
                            showRandomCodeDialog {
                                adapter?.page = 0
                                // false marks a follow-up page, unlike the true that searchNow
                                // sends for a new query.
                                startSearch(adapter?.searchText, adapter?.getLastAccessTime() ?: return@showRandomCodeDialog, false)
                            }
                            return
                        }

                        startSearch(adapter?.searchText, adapter?.getLastAccessTime() ?: return, false)
                        return
                    }
                }
            }
        })
        find_friend.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A hardware Enter sends a down and an up event; only the down passes, so one
                // press searches once. A null event, as from the soft keyboard action, skips the
                // key checks.
                if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                    return false
                }

                if (event != null) {
                    if (actionId != EditorInfo.IME_ACTION_SEARCH && event.keyCode != KeyEvent.KEYCODE_ENTER) {
                        return false
                    }
                }

                find_friend.hideKeyboard()

                // When gated, the search runs only after the code matches, and the dialog does the
                // counting.
                if (needsRandomCode()) {
                    showRandomCodeDialog {
                        searchNow(find_friend.text.toString())
                    }
                    return true
                }

                // This path counts only searches that need no code and have text to search. The code
                // path counts inside showRandomCodeDialog.
                if (searchNow(find_friend.text.toString())) AppPrefs.searchCount += 1

                return true
            }
        })
        // Same gating and counting as the keyboard action, for the search button.
        search.setOnThrottledClick {
            if (needsRandomCode()) {
                showRandomCodeDialog {
                    searchNow(find_friend.text.toString())
                }
                return@setOnThrottledClick
            }

            if (searchNow(find_friend.text.toString())) AppPrefs.searchCount += 1
        }

        initAds()
    }

    override fun onResume() {
        adsManager?.onResume(this)
        super.onResume()
    }

    override fun onPause() {
        adsManager?.onPause(this)
        super.onPause()
    }

    /**
     * Dismissing the dialogs avoids leaking their windows, and detaching the presenter keeps late
     * callbacks from reaching this destroyed view.
     */
    override fun onDestroy() {
        hideLoading()
        messageDialog?.dismiss()
        randomCodeDialog?.dismiss()
        blockDialog?.dismiss()
        presenter?.detachView()
        adsManager?.onDestroy(this)
        super.onDestroy()
    }

    /**
     * The canSearch field is reopened for any result, while the parameter picks between replacing
     * the list for a new query and appending a page.
     */
    override fun showSearchResult(nickName: String, userList: List<User>, hasMore: Boolean, canSearch: Boolean) {
        this.canSearch = true
        adapter?.hasMore = hasMore

        if (canSearch) {
            val list: MutableList<User> = userList.toMutableList()
            adapter?.setSearch(nickName, list)
        } else {
            adapter?.updateSearch(nickName, userList)
        }

        // Only a new query with no users shows the empty view; an empty follow-up page keeps the
        // existing rows visible.
        val noResult = canSearch && userList.isEmpty()
        list.setVisible(!noResult)
        no_result.setVisible(noResult)
    }

    override fun showFindFailed() {
        MessageUtils.show(R.string.find_friend_fail)
    }

    /**
     * Keeps at most one progress dialog on screen.
     */
    override fun showLoading() {
        if (loadingDialog?.isShowing == true) {
            return
        }

        loadingDialog = showProgressDialog(this)
    }

    override fun hideLoading() {
        // Reset before the early return so paging reopens whether or not a dialog is showing.
        canSearch = true

        // A null dialog falls through to dismiss, where the ?. call does nothing.
        if (loadingDialog?.isShowing == false) {
            return
        }

        loadingDialog?.dismiss()
    }

    override fun showBlockDialog() {
        if (blockDialog?.isShowing == true) {
            return
        }

        blockDialog = BottomSheetDialogBuilder(this)
                .setMessage(R.string.block_search_api)
                .setPositiveButton(R.string.confirm, null)
                .show()
    }

    override fun onUserClick(user: User) {
        if (messageDialog?.isShowing == true) {
            return
        }

        // With no stored user the click does nothing.
        val loginUser = AppPrefs.user ?: return
        val point = PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend)

        // Only compares the balance with the price: with 5 points and a price of 10, 5 - 10 < 0
        // and the subclass handles the shortage.
        if (loginUser.point - point < 0) {
            showNotEnoughPoints()
            return
        }

        val customView = LayoutInflater.from(this).inflate(R.layout.dialog_new_friend_message, null)
        val pointInform = customView.findViewById<TextView>(R.id.point_inform)
        val message = customView.findViewById<TextView>(R.id.message)
        pointInform.text = String.format(getString(R.string.send_message_point_inform)
                , PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend))

        messageDialog = AlertDialogBuilder(this)
                .setCustomView(customView)
                .setPositiveButton(R.string.send) { _, _ ->
                    val messageStr = message.text.toString().trim { it <= ' ' }

                    if (TextUtils.isEmpty(messageStr)) {
                        MessageUtils.show(R.string.type_message)
                        return@setPositiveButton
                    }
                    presenter?.sendMessage(user, messageStr)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * False from the moment a request is sent until showSearchResult or hideLoading; only scroll
     * paging reads it, not the search box or button.
     */
    private var canSearch = true

    /**
     * Starts a new query from the current time; returns false for empty text so callers skip
     * counting it.
     */
    private fun searchNow(search: String): Boolean {
        if (search.isEmpty()) {
            return false
        }

        canSearch = false

        presenter?.search(search, System.currentTimeMillis(), true)
        return true
    }

    /**
     * Requests a further page from the given access time; the parameter canSearch is passed
     * through, while the field of the same name is closed.
     */
    private fun startSearch(searchText: String?, lastAccessTime: Long, canSearch: Boolean): Boolean {
        if (searchText.isNullOrEmpty()) {
            return false
        }

        this.canSearch = false

        presenter?.search(searchText, lastAccessTime, canSearch)

        return true
    }

    private fun initAds() {
        if (!Properties.instance.showAds) {
            return
        }

        // Created only when ads are enabled, so the lifecycle calls above see null otherwise.
        adsManager = AdlibManager(getAdUnitId())
        adsManager?.onCreate(this)

        // Handler() binds to the looper of the thread running onCreate, the main thread, so the
        // banner can be changed here.
        adsManager?.setAdsHandler(object : Handler() {

            override fun handleMessage(message: Message) {
                try {
                    // 1 reports a received banner and shows it, -1 a failure that is only logged;
                    // any exception, such as a non-String obj failing the cast, is swallowed.
                    when (message.what) {
                        1 -> {
                            banner.visibility = View.VISIBLE
                            AdLog.log("ADLIBr", "[Banner] onReceiveAd " + message.obj as String)
                        }
                        -1 -> {
                            AdLog.log("ADLIBr", "[Banner] onFailedToReceiveAd " + message.obj as String)
                        }
                    }
                } catch (e: Exception) {
                    // ignored
                }

            }
        })
        adsManager?.setAdsContainer(R.id.banner)
    }

    protected abstract fun showNotEnoughPoints()

    /**
     * A dialog already showing makes this call drop its action.
     */
    fun showRandomCodeDialog(action: (() -> Unit)?) {
        if (randomCodeDialog?.isShowing == true) {
            return
        }

        val customView = LayoutInflater.from(this).inflate(R.layout.dialog_random_code, null)
        val randomCode = customView.findViewById<TextView>(R.id.random_code)
        val codeInput = customView.findViewById<TextView>(R.id.code_input)
        // nextInt(8999) gives 0 to 8998, so the code always has four digits, from 1000 to 9998.
        val code = Random().nextInt(8999) + 1000
        randomCode.text = code.toString()

        randomCodeDialog = BottomSheetDialogBuilder(this)
                .setIcon(R.drawable.icon_check_white)
                .setCustomView(customView)
                .setDismissOnButtonClick(false)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    val inputCode: Int

                    try {
                        inputCode = Integer.parseInt(codeInput.text.toString().trim { it <= ' ' })
                    } catch (e: Exception) {
                        MessageUtils.show(R.string.code_not_number)
                        return@setPositiveButton
                    }

                    // Checked after parsing, so "999" is rejected for length, while a padded entry
                    // like "0123" parses to 123 and then fails the match.
                    if (codeInput.text.toString().trim { it <= ' ' }.length < 4) {
                        MessageUtils.show(R.string.code_length_wrong)
                        return@setPositiveButton
                    }

                    if (inputCode == code) {
                        // Counting here moves searchCount past the multiple, so the following
                        // search is not gated again.
                        AppPrefs.searchCount += 1
                        dialog.dismiss()
                        action?.invoke()
                        return@setPositiveButton
                    }

                    MessageUtils.show(R.string.code_wrong)
                }
                .show()
    }

    // A code has to be entered after every randomCodeCount searches.
    private fun needsRandomCode(): Boolean {
        val count = AppPrefs.searchCount

        if (count == 0L) {
            return false
        }

        // With randomCodeCount 5, counts 5, 10 and 15 gate the next search; a count of 0 never
        // does.
        if (count % Properties.instance.randomCodeCount == 0L) {
            return true
        }

        return false
    }

    companion object {
        /**
         * Page number at which scroll loading demands the code.
         */
        private var loadThreshold = 10
    }

}
