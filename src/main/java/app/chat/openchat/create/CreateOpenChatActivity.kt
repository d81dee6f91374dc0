/*
 * Builds a screen where the user creates an open chat by picking topics and a profile image. The
 * user picks up to ten topics from a resource array in a choice dialog and a profile image from a
 * list. The displayed topic text is sent with the user's locale, the adapter's selected position
 * and a device id. onCreate must set the layout before the toolbar, views and ads are set up,
 * since each finds its views by id. The server reply either closes the screen, opens a caution
 * dialog that closes it on confirm, or shows an error toast or block dialog.
 */
package app.chat.openchat.create

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.chat.core.R
import app.ui.adapter.ProfileImageAdapter
import app.BaseApplication
import app.ui.base.BaseActivity
import app.prefs.AppPrefs
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.setOnThrottledClick
import ui.choice.dialog.ChoiceDialog
import ui.choice.dialog.SelectableItem
import app.util.AdLog
import app.device.DeviceInfo
import com.solnetro.randomtalk.util.Toaster
import com.mocoplex.adlib.AdlibAdViewContainer
import com.mocoplex.adlib.AdlibManager
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.AddOpenChat
import com.solnetro.base.model.Properties
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.properties.Delegates

abstract class CreateOpenChatActivity : BaseActivity() {

    /**
     * Holds the last block or report dialog so onDestroy can dismiss it; the topic choice dialog
     * is a local and is not tracked here.
     */
    private var dialog: Dialog? = null
    private var profileAdapter: ProfileImageAdapter? = null

    private var adsManager: AdlibManager? = null
    abstract fun getAdSpaceId(): String

    /**
     * Every assignment, even of an equal list, rewrites the topics text, so the view always
     * mirrors the current selection.
     */
    private var topicList: List<String> by Delegates.observable(emptyList()) { _, _, _ ->
        updateTopicsText()
    }

    private fun updateTopicsText() {
        // Each topic gets a hash prefix and a trailing space, then the separator adds another, so
        // ["a","b"] shows as "#a  #b " with two spaces between.
        findViewById<TextView>(R.id.topics).text = topicList.joinToString(separator = " ") { "#$it " }
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.make_open_chat).setOnThrottledClick {
            // The request sends this displayed text rather than topicList; trimming drops the
            // trailing space and any control characters, and an empty result means nothing was
            // picked.
            val topics = findViewById<TextView>(R.id.topics).text.toString().trim { it <= ' ' }
            if (topics.isEmpty()) {
                Toaster.show(R.string.open_chat_need_select_topic)
                return@setOnThrottledClick
            }
            createOpenChat(topics)
        }
        findViewById<TextView>(R.id.topics).setOnThrottledClick {
            showTopicSelector(topicList)
        }
        profileAdapter = ProfileImageAdapter(this)
        findViewById<RecyclerView>(R.id.profile_list).run {
            adapter = profileAdapter
        }
        profileAdapter?.loadIcons()
    }

    private fun setupAds() {
        // With ads off, adsManager stays null and the lifecycle calls below skip it through the
        // safe calls.
        if (!Properties.instance.showAds) return
        adsManager = AdlibManager(getAdSpaceId()).apply {
            onCreate(this@CreateOpenChatActivity)
            setAdsHandler(object : Handler() {
                override fun handleMessage(msg: Message) {
                    // Any exception here, including a failed cast of msg.obj to String, is
                    // swallowed and the message is dropped.
                    try {
                        // 1: banner received, -1: banner failed
                        when (msg.what) {
                            1 -> {
                                // The banner is only ever made visible here; a failed ad leaves
                                // its visibility unchanged.
                                findViewById<AdlibAdViewContainer>(R.id.banner).visibility = View.VISIBLE
                                AdLog.log("ADLIBr", "[Banner] onReceiveAd ${msg.obj as String}")
                            }
                            -1 -> AdLog.log("ADLIBr", "[Banner] onFailedToReceiveAd ${msg.obj as String}")
                        }
                    } catch (e: Exception) {
                    }
                }
            })
            setAdsContainer(R.id.banner)
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.run {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_open_chat)
        setupToolbar()
        setupViews()
        setupAds()
    }

    override fun onDestroy() {
        dialog?.dismiss()
        adsManager?.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        adsManager?.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        adsManager?.onResume(this)
        super.onResume()
    }

    private fun showBlockDialog() {
        dialog = BottomSheetDialogBuilder(this).run {
            setTitle(R.string.block)
            setMessage(R.string.open_chat_create_block_msg)
            setPositiveButton(R.string.confirm, null)
            show()
        }
    }

    private fun showReportDialog() {
        dialog = BottomSheetDialogBuilder(this).run {
            setTitle(R.string.caution)
            setMessage(R.string.report_alert_msg)
            // Confirming closes the whole screen, not only the dialog.
            setPositiveButton(R.string.confirm) { _, which: Int -> finish() }
            show()
        }
    }

    /**
     * Each topic string serves as value, id and label at once, so preselection and the confirmed
     * list both work on the plain strings.
     */
    fun List<String>.getBaseViewModelList(): List<SelectableItem<String>> {
        return this.map {
            SelectableItem(
                value = it,
                id = it,
                label = it
            )
        }
    }

    private fun showTopicSelector(list: List<String>) {
        // This local shadows the topicList property: it is the full set of choices, while the
        // parameter list is the current selection passed in as preselected.
        val topicList = resources.getStringArray(R.array.open_chat_title_list).asList()
        val dialog = ChoiceDialog.Builder<String>(this).apply {
            setTitle(R.string.open_chat_select_subject)
            setMessage(R.string.open_chat_select_subject_message)
            setItems(topicList.getBaseViewModelList())
            setPreselected(list)
            setMaxCount(10)
            setConfirmButton(R.string.confirm) { _, newSelectedList ->
                setTopics(newSelectedList)
            }
            setCancelButton(R.string.cancel, null)
        }.build()
        dialog.show()
    }

    private fun setTopics(list: List<String>) {
        topicList = list
    }

    private fun createOpenChat(topics: String) {
        // A missing user, adapter or locale ends the call silently, with no request and no
        // message.
        val user = AppPrefs.user ?: return
        val profileAdapter = profileAdapter ?: return
        val locale = user.locale ?: return
        val apiService = ApiClient.getService()
        apiService.createOpenChat(AddOpenChat(topics, locale, null, profileAdapter.selectedPosition, DeviceInfo.uuid(BaseApplication.context)))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onNext {
                    Toaster.show(R.string.open_chat_add_success)
                    // The creation time is stored only after a successful reply, never on an
                    // error.
                    AppPrefs.createOpenChatTime = System.currentTimeMillis()
                    // A positive deletedCount opens the report caution dialog, whose confirm also
                    // finishes; otherwise the screen closes at once.
                    if (it.deletedCount > 0L) {
                        showReportDialog()
                    } else {
                        finish()
                    }
                }
                onApiError {
                    // 451: forbidden word in the topics, 503: user is blocked from creating
                    when (it?.httpCode) {
                        451 -> {
                            Toaster.show(R.string.open_chat_add_unavailable_word)
                        }
                        503 -> {
                            showBlockDialog()
                        }
                        else -> {
                            Toaster.show(R.string.error_message)
                        }
                    }
                    true
                }
            }
    }
}
