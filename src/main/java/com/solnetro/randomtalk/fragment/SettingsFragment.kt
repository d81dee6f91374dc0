/*
 * Drives the settings screen: it shows the cached user's block-message state, refreshes that state
 * from the server, and wires each row to an activity, an external link or a bottom-sheet dialog.
 * The user record is shared through AppPrefs.user, which loadUser overwrites and prioritizeLocale
 * reads. Block-message changes go to the server through updateSearchExposure, and the label
 * changes only after that call completes. Language and notification choices are written straight
 * into AppPrefs from dialog callbacks. Each bottom sheet built from a data binding unbinds it when
 * dismissed.
 */
package com.solnetro.randomtalk.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.BaseApplication
import app.ui.adapter.LanguageListAdapter
import app.ui.adapter.StringListAdapter
import app.ui.base.AppConfig
import app.ui.base.BaseFragment
import app.prefs.AppPrefs
import app.databinding.BottomListDialogBinding
import app.databinding.NotificationDialogBinding
import app.ui.dialogs.BottomSheetDialogBuilder
import app.device.DeviceInfo
import app.common.core.helper.ShareHelper
import com.solnetro.randomtalk.util.Toaster
import app.util.setOnThrottledClick
import app.util.setVisible

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.User
import com.solnetro.base.ui.makerecoverycode.MakeRecoverCodeActivity
import com.solnetro.base.ui.recoveraccount.RecoverAccountActivity
import com.solnetro.base.ui.testSettingLanguage.LanguageSettingsActivity
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.BlockFriendListActivity
import com.solnetro.randomtalk.activity.LanguagePointActivity
import com.solnetro.randomtalk.activity.SignOutActivity
import com.solnetro.randomtalk.ui.myinfo.MyInfoActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_setting.*

class SettingsFragment : BaseFragment() {

    override fun onCleanup() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cached user fills the label at once, and loadUser then replaces it with the server's
        // copy when that arrives.
        updateBlockMessageText(AppPrefs.user)

        loadUser()
        setupClickListeners()
    }

    // Fetches the current user, stores it as AppPrefs.user and redraws the label on the main
    // thread. Only onNext is handled, so a failed fetch leaves the cached value on screen.
    private fun loadUser() {
        ApiClient.getService().getUser().observeOn(AndroidSchedulers.mainThread()).subscribeApi {
            onNext {
                AppPrefs.user = it
                updateBlockMessageText(it)
            }
        }
    }

    // Shows "on" when user.exposure is false, matching the inverse flag sent by
    // updateSearchExposure; for example, exposure=false gives R.string.on. A null user, a missing
    // activity or a destroyed one draws nothing, because the server reply may arrive after the
    // screen is gone.
    private fun updateBlockMessageText(user: User?) {
        val activity = activity
        if (activity != null) {
            if (user != null && !activity.isDestroyed) {
                view?.findViewById<TextView>(R.id.block_message)?.setText(if(!user.exposure) R.string.on else R.string.off)
            }
        }
    }

    // Wires each row of the synthetic layout to its action, and every handler goes through
    // setOnThrottledClick.
    private fun setupClickListeners() {
        my_info.setOnThrottledClick {
            activity?.let {
                startActivity(MyInfoActivity.createIntent(it))
            }
        }
        block_friend.setOnThrottledClick {
            activity?.let {
                startActivity(BlockFriendListActivity.createIntent(it))
            }
        }
        invite.setOnThrottledClick {
            if (activity == null) return@setOnThrottledClick
            val activity = activity ?: return@setOnThrottledClick
            ShareHelper.shareApp(activity, BaseApplication.context.packageName)
        }
        contact.setOnThrottledClick {
            showEmailDialog()
        }
        review.setOnThrottledClick {
            AppPrefs.isHadBeenToReview = true
            Toaster.show(getString(R.string.app_name))
        }
        term.setOnThrottledClick {
            // Domestic devices get termsUrl and others get termsUrlEn; the privacy row below uses
            // the same split.
            val url = if(DeviceInfo.isDomestic()) AppConfig.instance.termsUrl else AppConfig.instance.termsUrlEn
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
        }
        privacy.setOnThrottledClick {
            val url = if(DeviceInfo.isDomestic()) AppConfig.instance.privacyUrl else AppConfig.instance.privacyUrlEn
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
        }
        language.setOnThrottledClick {
            // The dialog opens only after the country list arrives, because loadCountryList
            // handles only onNext, so a failed request shows nothing.
            loadCountryList()
        }
        alarm.setOnThrottledClick {
            showNotificationDialog()
        }
        sign_out.setOnThrottledClick {
            startActivity(Intent(activity, SignOutActivity::class.java))
        }
        block_messages_wrapper.setOnThrottledClick {
            showBlockMessageDialog()
        }
        version.text = "1.0.1"

        get_recovery_code.setOnThrottledClick {
            activity?.let {
                startActivity(MakeRecoverCodeActivity.createIntent(it))
            }
        }
        recover_account.setOnThrottledClick {
            activity?.let {
                startActivity(RecoverAccountActivity.createIntent(it))
            }
        }
        set_app_language.setOnThrottledClick {
            activity?.let {
                startActivity(LanguageSettingsActivity.createIntent(it))
            }
        }

        // The listener above stays attached, but the row starts hidden, so it can only be clicked
        // if other code makes it visible again.
        set_app_language.setVisible(false)
    }

    // The server flag is the inverse of "block messages"
    private fun updateSearchExposure(exposure: Boolean) {
        // The label changes only when the call completes without emitting an item; on error it
        // keeps its old value while the server may differ. A view already gone is skipped.
        ApiClient.getService().sendSearchExposure(!exposure).observeOn(AndroidSchedulers.mainThread()).subscribeApi {
            onEmpty {
                view?.findViewById<TextView>(R.id.block_message)?.setText(if(exposure) R.string.on else R.string.off)
            }
        }
    }

    private fun loadCountryList() {
        ApiClient.getService().getCountryList().observeOn(AndroidSchedulers.mainThread()).subscribeApi {
            onNext {
                // Entries matching the locale are moved first, and a null me becomes an empty
                // list.
                showLanguageDialog(it.list.prioritizeLocale(), it.me ?: listOf(), it.defaultLanguage, it.purchased)
            }
        }
    }

    // Moves entries matching the user's locale to the front
    private fun List<String>.prioritizeLocale(): List<String> {
        // With no cached user, the list is returned in its original order.
        val user = AppPrefs.user
        if (user == null) {
            return this
        } else {
            // Each match is inserted at index 0 using a case-insensitive compare. With locale
            // "ko", the list [en, ko, KO] becomes [KO, ko, en], so later matches end up ahead of
            // earlier ones.
            return ArrayList<String>().apply {
                this@prioritizeLocale.forEach {
                    if (it.equals(user.locale!!, true)) {
                        add(0, it)
                    } else {
                        add(it)
                    }
                }
            }
        }
    }

    private fun getEmailTitles(): List<String> {
        val titles = BaseApplication.context.resources.getStringArray(R.array.email_title)
        return arrayListOf(*titles)
    }

    private fun showEmailDialog() {
        if (activity == null) return
        val activity = activity ?: return
        val dialog = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
        val view = DataBindingUtil.inflate<BottomListDialogBinding>(LayoutInflater.from(activity), R.layout.dialog_bottom_list, null, false)
        with(view) {
            val adapter = StringListAdapter()
            // Titles come from the email_title string array. The tapped title and its index go to
            // ShareHelper.shareToApp, and then the sheet closes.
            adapter.setItems(getEmailTitles().toMutableList())
            adapter.setOnItemSelected { title, index ->
                ShareHelper.shareToApp(activity, title, index)
                dialog.dismiss()
            }
            list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            list.adapter = adapter
        }
        dialog.setContentView(view.root)
        // Releasing the binding in the dismiss listener covers every way the sheet can close,
        // including the item tap above.
        dialog.setOnDismissListener { view.unbind() }
        dialog.show()
    }

    private fun showLanguageDialog(languages: List<String>, myLanguages: List<String>, defaultLanguage: String, purchased: Boolean) {
        val activity = activity ?: return
        val dialog = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
        val view = DataBindingUtil.inflate<BottomListDialogBinding>(LayoutInflater.from(activity), R.layout.dialog_bottom_list, null, false)
        with(view) {
            val adapter = LanguageListAdapter()
            // The initial check mark comes from DeviceInfo.pickLanguage, applied to the offered
            // list and the server's default language.
            adapter.setSelectedLanguage(DeviceInfo.pickLanguage(languages, defaultLanguage))
            // A free language, or any language once purchased, is saved to AppPrefs.language and
            // marked at once while the sheet stays open. Otherwise the user is sent to
            // LanguagePointActivity and the sheet closes.
            adapter.setOnLanguageSelectedListener { language, isFree ->
                if (isFree || purchased) {
                    AppPrefs.language = language
                    adapter.setSelectedLanguage(language)
                } else {
                    startActivity(LanguagePointActivity.createIntent(activity))
                    dialog.dismiss()
                }
            }
            list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            list.adapter = adapter
            // Items are supplied after the layout manager and adapter are attached, with
            // myLanguages passed alongside the full list.
            adapter.setLanguages(languages, myLanguages)
        }
        dialog.setContentView(view.root)
        dialog.setOnDismissListener { view.unbind() }
        dialog.show()
    }

    private fun showBlockMessageDialog() {
        val activity = activity ?: return
        with(BottomSheetDialogBuilder(activity)) {
            setTitle(R.string.setting_block_message)
            setMessage(R.string.setting_block_message_msg)
            // Yes means block: updateSearchExposure(true) sends exposure=false to the server and
            // sets the label to "on", while No sends true.
            setPositiveButton(R.string.yes) { _, _ ->
                updateSearchExposure(true)
            }
            setNegativeButton(R.string.no) { _, _ ->
                updateSearchExposure(false)
            }
            show()
        }
    }

    private fun showNotificationDialog() {
        val activity = activity ?: return
        val dialog = BottomSheetDialog(activity, R.style.AppTheme_TransparentBottomSheetDialog)
        val view = DataBindingUtil.inflate<NotificationDialogBinding>(LayoutInflater.from(activity), R.layout.dialog_notification, null, false)
        with(view) {
            // Switch states are loaded before any listener is attached, so this setup writes
            // nothing back to AppPrefs.
            enable.isChecked = AppPrefs.isNotiEnable
            popup.isChecked = AppPrefs.isNotiPopup
            sound.isChecked = AppPrefs.isNotiSound
            vibrate.isChecked = AppPrefs.isNotiVibrate
            // The sub-options are visible only while notifications are enabled.
            popup.visibility = if (enable.isChecked) View.VISIBLE else View.GONE
            sound.visibility = if (enable.isChecked) View.VISIBLE else View.GONE
            vibrate.visibility = if (enable.isChecked) View.VISIBLE else View.GONE
            // Turning enable off hides popup, sound and vibrate but keeps their stored values, so
            // they reappear unchanged when it is switched back on.
            enable.setOnCheckedChangeListener { _, isChecked ->
                AppPrefs.isNotiEnable = isChecked
                popup.visibility = if (isChecked) View.VISIBLE else View.GONE
                sound.visibility = if (isChecked) View.VISIBLE else View.GONE
                vibrate.visibility = if (isChecked) View.VISIBLE else View.GONE
            }
            // Each sub-switch saves its pref the moment it toggles; there is no confirm step, and
            // closing the sheet keeps every change.
            popup.setOnCheckedChangeListener { _, isChecked -> AppPrefs.isNotiPopup = isChecked }
            sound.setOnCheckedChangeListener { _, isChecked -> AppPrefs.isNotiSound = isChecked }
            vibrate.setOnCheckedChangeListener { _, isChecked -> AppPrefs.isNotiVibrate = isChecked }
        }
        dialog.setContentView(view.root)
        dialog.setOnDismissListener { view.unbind() }
        dialog.show()
    }
}
