/*
 * Shows a paged list of open chats and lets the user message, report or delete one. An
 * OpenChatPresenter, attached in onViewCreated and detached in onDestroyView, answers through the
 * OpenChatListView callbacks, which replace or extend the adapter's list and toggle a progress
 * dialog. Reloads pass Long.MAX_VALUE as the cursor, while scrolling to the end passes the
 * adapter's last id, gated by loadingMore until hideLoading. Subclasses decide what follows when
 * adding is allowed, when points run short or when a language is required.
 */
package app.chat.openchat.create

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.BaseApplication
import com.solnetro.base.R
import app.ui.adapter.LanguageListAdapter
import app.ui.adapter.OpenChatListAdapter
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import app.ui.base.BaseBindingFragment
import app.prefs.AppPrefs
import app.databinding.BottomListDialogBinding
import app.databinding.DialogNewFriendMessageBinding
import app.databinding.DialogOpenChatListBinding
import app.databinding.FragmentOpenChatBinding
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.setOnThrottledClick
import com.solnetro.base.model.OpenChat
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import app.device.DeviceInfo
import app.util.MessageUtils
import app.util.showProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale

abstract class OpenChatBaseFragment : BaseBindingFragment<FragmentOpenChatBinding>(), OpenChatListAdapter.OpenChatClickListener, SwipeRefreshLayout.OnRefreshListener, OpenChatListView {
    /**
     * Created in onViewCreated and detached, but not nulled, in onDestroyView; calls made before
     * it is created are dropped.
     */
    private var presenter: OpenChatPresenterContract<OpenChatListView>? = null
    private var adapter: OpenChatListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Holds only the action sheet from onOpenChatClick, which onDestroyView closes; the language
     * sheet is a local in showTopicSelection.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Shared by the send, report and delete dialogs, each of which returns early while this one is
     * showing.
     */
    private var dialog: Dialog? = null
    private var progressDialog: Dialog? = null
    /**
     * True from a scroll-triggered page request until hideLoading; meanwhile scrolling requests no
     * more pages.
     */
    private var loadingMore = false
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    override fun getLayoutResId(): Int {
        return R.layout.fragment_open_chat
    }

    /**
     * Called from checkAddLimit once more than five minutes have passed.
     */
    protected abstract fun onAddTimeExpired()
    /**
     * Called when the user's points are below the cost of messaging a new friend.
     */
    protected abstract fun showNotEnoughPoints()
    /**
     * Called when a picked language is unavailable and regionCode is false; the pick is not saved.
     */
    protected abstract fun onLanguageRequired()
    /**
     * Either proceeds or toasts the whole minutes left; at exactly 300000 ms elapsed the else
     * branch runs and shows 0.
     */
    private fun checkAddLimit() {
        val elapsed = System.currentTimeMillis() - AppPrefs.createOpenChatTime
        // a new open chat may be created only 5 minutes after the last one
        if (System.currentTimeMillis() - AppPrefs.createOpenChatTime > 300000L) {
            onAddTimeExpired()
        } else {
            // Integer division truncates: 61000 ms elapsed gives (300000 - 61000) / 60000 = 3,
            // though almost four minutes remain.
            val remainMins = ((300000L - elapsed) / (1000L * 60)).toInt()
            val messageFormat = getString(R.string.open_chat_add_limit_time)
            MessageUtils.Toaster.show(String.format(messageFormat, remainMins))
        }
    }

    override fun showReportDone() {
        MessageUtils.Toaster.show(R.string.open_chat_report_success)
    }

    /**
     * The progress dialog and action sheet are closed and the presenter detached before
     * super.onDestroyView runs.
     */
    override fun onDestroyView() {
        hideLoading()
        if (bottomSheetDialog != null && bottomSheetDialog!!.isShowing) {
            bottomSheetDialog?.dismiss()
        }
        if (presenter != null) {
            presenter?.detachView()
        }
        super.onDestroyView()
    }

    /**
     * hideLoading also clears loadingMore, so paging is not left locked after a pause.
     */
    override fun onPause() {
        hideLoading()
        super.onPause()
    }

    /**
     * Every resume, the first one included, reloads from the start, so the first page comes from
     * here.
     */
    override fun onResume() {
        super.onResume()
        loadOpenChats(Long.MAX_VALUE)
    }

    /**
     * List, paging and click setup are skipped entirely when the fragment has no activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = OpenChatPresenter()
        presenter?.attachView(this)
        // Requested with true here and with false from the language label click.
        presenter?.loadLanguages(true)
        val activity = activity
        if (activity != null) {
            adapter = OpenChatListAdapter(activity, this)
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            binding?.recyclerView?.setLayoutManager(layoutManager)
            binding?.recyclerView?.setAdapter(adapter)
            binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0) return
                    visibleItemCount = if (layoutManager == null) 0 else layoutManager!!.childCount
                    totalItemCount = if (layoutManager == null) 0 else layoutManager!!.itemCount
                    firstVisibleItem = if (layoutManager == null) 0 else layoutManager!!.findFirstVisibleItemPosition()
                    if (!loadingMore) {
                        if (adapter == null) return
                        if (adapter!!.hasMore()) {
                            // Example: childCount 8 plus first visible position 42 reaches
                            // itemCount 50, so the page after lastOpenChatId is requested once.
                            if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                                loadingMore = true
                                loadOpenChats(adapter?.lastOpenChatId)
                            }
                        }
                    }
                }
            })
            binding?.swipeRefresh?.setOnRefreshListener(this)
            binding?.swipeRefresh?.setColorSchemeResources(R.color.colorPrimary)
            // The fab only checks the five-minute limit; onAddTimeExpired decides what follows.
            binding?.fab?.setOnThrottledClick { checkAddLimit() }
            binding?.languageText?.setOnThrottledClick {
                if (presenter != null) {
                    presenter?.loadLanguages(false)
                }
            }
        }
    }

    /**
     * Returns early while a dialog shows or no user is stored. With 30 points and a cost of 50 the
     * difference is -20, so showNotEnoughPoints runs; equal values give 0 and pass.
     */
    private fun showSendMessageDialog(openChat: OpenChat) {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        val user = AppPrefs.user ?: return
        if (user.point - PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend) < 0) {
            showNotEnoughPoints()
            return
        }
        // The point notice is filled in only when the binding and pointInform are non-null.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_new_friend_message, null)
        val binding = DataBindingUtil.bind<DialogNewFriendMessageBinding>(view)
        if (binding != null) {
            val inform = binding.pointInform
            if (inform != null) {
                val informFormat = getString(R.string.send_message_point_inform)
                inform.text = String.format(informFormat, PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend))
            }
        }
        val activity = activity
        if (activity != null) {
            val builder = BottomSheetDialogBuilder(activity)
            builder.setCustomView(view)
            // Input that trims to empty is rejected with a toast; otherwise the trimmed text goes
            // to the presenter.
            builder.setPositiveButton(R.string.send) { dialogInterface, _ ->
                val text = binding?.message?.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(text)) {
                    MessageUtils.Toaster.show(R.string.type_message)
                    return@setPositiveButton
                }
                if (presenter != null) {
                    presenter?.sendMessage(openChat, text)
                }
            }
            builder.setNegativeButton(R.string.cancel, null)
            dialog = builder.show()
        }
    }

    /**
     * GLOBAL in any letter case shows the localized global string; any other code shows its
     * language name in the default locale, so "fr" gives French under an English locale.
     */
    override fun showLanguage() {
        val language = DeviceInfo.currentLanguage()
        if (language.equals("GLOBAL", ignoreCase = true)) {
            binding?.languageText?.text = BaseApplication.context.getString(R.string.global)
        } else {
            binding?.languageText?.text = Locale(language).displayLanguage
        }
    }

    /**
     * The spinner is turned off right after the request is made, not when data arrives.
     */
    override fun onRefresh() {
        loadOpenChats(Long.MAX_VALUE)
        if (binding != null) {
            binding?.swipeRefresh?.isRefreshing = false
        }
    }

    /**
     * Reports with a reason index from 0 to 5 and, for index 5 only, a message; returns early
     * while another dialog shows.
     */
    private fun showReportDialog(openChat: OpenChat) {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_report_open_chat, null)
        val reasons = view.findViewById<RadioGroup>(R.id.reasons)
        val reasonAd = view.findViewById<RadioButton>(R.id.reason_ad)
        val reasonPrivacy = view.findViewById<RadioButton>(R.id.reason_privacy)
        val reasonInsults = view.findViewById<RadioButton>(R.id.reason_insults)
        val reasonSexual = view.findViewById<RadioButton>(R.id.reason_sexual)
        val reasonIllegal = view.findViewById<RadioButton>(R.id.reason_illegal)
        val reasonEtc = view.findViewById<RadioButton>(R.id.reason_etc)
        val reasonDirectInput = view.findViewById<EditText>(R.id.reason_direct_input)
        // Shows the free-text field only while etc is checked.
        reasons.setOnCheckedChangeListener(ReasonCheckedChangeListener(reasonDirectInput))
        val activity = activity
        if (activity != null) {
            val builder = BottomSheetDialogBuilder(activity)
            builder.setCustomView(view)
            builder.setPositiveButton(R.string.report) { _, _ ->
                val reasonIndex: Int
                // With no button checked the index falls back to 5, the same as etc.
                reasonIndex = if (reasonAd.isChecked) {
                    0
                } else if (reasonPrivacy.isChecked) {
                    1
                } else if (reasonInsults.isChecked) {
                    2
                } else if (reasonSexual.isChecked) {
                    3
                } else if (reasonIllegal.isChecked) {
                    4
                } else if (reasonEtc.isChecked) {
                    5
                } else {
                    5
                }
                // The message is the trimmed free text and may be empty; with insults checked the
                // presenter gets 2 and null.
                val message = if (reasonIndex == 5) {
                    reasonDirectInput.text.toString().trim { it <= ' ' }
                } else {
                    null
                }
                if (presenter != null) {
                    presenter?.reportOpenChat(openChat, reasonIndex, message)
                }
            }
            builder.setNegativeButton(R.string.no, null)
            dialog = builder.show()
        }
    }

    /**
     * Does nothing for a null chat or while a dialog shows; yes runs deleteOpenChat.
     */
    private fun showDeleteDialog(openChat: OpenChat?) {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        if (openChat == null) return
        val activity = activity
        if (activity != null) {
            val builder = BottomSheetDialogBuilder(activity)
            builder.setIcon(R.drawable.icon_close_white)
            builder.setTitle(R.string.delete)
            builder.setMessage(R.string.delete_open_chat_msg)
            builder.setPositiveButton(R.string.yes) { _, _ ->
                deleteOpenChat(openChat)
            }
            builder.setNegativeButton(R.string.no, null)
            dialog = builder.show()
        }
    }

    /**
     * Builds a fresh sheet on each call, preselecting DeviceInfo.pickLanguage(languageList,
     * defaultLanguage).
     */
    override fun showTopicSelection(languageList: List<String>, myLanguageList: List<String>, defaultLanguage: String, regionCode: Boolean) {
        val activity = activity
        if (activity != null) {
            val bottomSheetDialog = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
            val binding = DataBindingUtil.inflate<BottomListDialogBinding>(LayoutInflater.from(activity), R.layout.dialog_bottom_list, null, false)
            val state = DeviceInfo.pickLanguage(languageList, defaultLanguage)
            val adapter = LanguageListAdapter()
            adapter.setSelectedLanguage(state)
            // An unavailable language is accepted only when regionCode is true. An accepted pick
            // is stored in AppPrefs.language before the label and the list are refreshed and the
            // sheet closes.
            adapter.setOnLanguageSelectedListener { language, available ->
                if (!available && !regionCode) {
                    onLanguageRequired()
                    bottomSheetDialog.dismiss()
                    return@setOnLanguageSelectedListener
                }
                AppPrefs.language = language
                adapter.setSelectedLanguage(language)
                showLanguage()
                loadOpenChats(Long.MAX_VALUE)
                bottomSheetDialog.dismiss()
            }
            binding.list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            binding.list.adapter = adapter
            adapter.setLanguages(languageList, myLanguageList)
            bottomSheetDialog.setContentView(binding.getRoot())
            // Releases the list binding whichever way the sheet closes.
            bottomSheetDialog.setOnDismissListener(ListDismissListener(binding))
            bottomSheetDialog.show()
        }
    }

    /**
     * hasMore is set before the new rows are added; the rows are copied into a new mutable list.
     */
    override fun appendOpenChats(openChatList: List<OpenChat>, hasMore: Boolean) {
        adapter?.setHasMore(hasMore)
        adapter?.addOpenChats(openChatList.toMutableList())
    }

    /**
     * Replaces the list instead of extending it, with the same hasMore handling.
     */
    override fun showOpenChats(openChatList: List<OpenChat>, hasMore: Boolean) {
        adapter?.setHasMore(hasMore)
        adapter?.setOpenChats(openChatList.toMutableList())
    }

    private fun loadOpenChats(lastOpenChatId: Long?) {
        presenter?.loadOpenChats(lastOpenChatId)
    }

    /**
     * Calls ApiClient directly, not the presenter; results are observed on the main thread, and an
     * onEmpty result toasts and reloads from the start.
     */
    private fun deleteOpenChat(openChat: OpenChat) {
        val deleteObservable =
                ApiClient.getService().deleteOpenChat(openChat.openChatId).observeOn(AndroidSchedulers.mainThread())
        deleteObservable.subscribeApi {
            onEmpty {
                MessageUtils.Toaster.show(R.string.open_chat_delete_success)
                loadOpenChats(Long.MAX_VALUE)
            }
        }
    }

    /**
     * No stored user means no sheet. Owners see only delete, while others see send message and
     * report; each action opens its dialog and then closes the sheet.
     */
    override fun onOpenChatClick(openChat: OpenChat) {
        val user = AppPrefs.user ?: return
        val activity = activity
        if (activity != null) {
            bottomSheetDialog = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
            val binding = DataBindingUtil.inflate<DialogOpenChatListBinding>(LayoutInflater.from(activity), R.layout.dialog_open_chat_list, null, false)
            binding.sendMessage.setOnThrottledClick {
                showSendMessageDialog(openChat)
                bottomSheetDialog?.dismiss()
            }
            binding.report.setOnThrottledClick {
                // Ids are compared as strings with the stored report list; an id already there
                // gets a toast instead of the form.
                val selfList = AppPrefs.reportList
                if (selfList.contains(openChat.openChatId.toString())) {
                    MessageUtils.Toaster.show(R.string.report_already_token)
                } else {
                    showReportDialog(openChat)
                    bottomSheetDialog?.dismiss()
                }
            }
            binding.delete.setOnThrottledClick {
                showDeleteDialog(openChat)
                bottomSheetDialog?.dismiss()
            }
            val isSelf = openChat.userId == user.userId
            binding.delete.visibility = if (isSelf) View.VISIBLE else View.GONE
            binding.sendMessage.visibility = if (isSelf) View.GONE else View.VISIBLE
            binding.report.visibility = if (isSelf) View.GONE else View.VISIBLE
            binding.title.text = openChat.title
            binding.nickName.text = openChat.nickName
            bottomSheetDialog?.setContentView(binding.getRoot())
            bottomSheetDialog?.setOnDismissListener(BottomSheetDismissListener(binding))
            bottomSheetDialog?.show()
        }
    }

    /**
     * Skips when a progress dialog already shows or the activity is missing or finishing;
     * exceptions while showing are ignored.
     */
    override fun showLoading() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            return
        }
        if (activity == null) {
            return
        }
        if (activity == null || !(activity as Activity?)!!.isFinishing) {
            try {
                if (activity != null) {
                    progressDialog = showProgressDialog((activity)!!)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onPointsConsumed() {
        // The spent points go to the host only when it implements OpenChatListener; otherwise
        // nothing happens.
        if (activity is OpenChatListener) {
            (activity as OpenChatListener).onPointsConsumed()
        }
    }

    /**
     * loadingMore is cleared on every call, even with no progress dialog showing.
     */
    override fun hideLoading() {
        loadingMore = false
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Host activities implement this to hear that points were spent.
     */
    interface OpenChatListener {
        fun onPointsConsumed()
    }
}
