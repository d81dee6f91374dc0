/*
 * Lets the user choose a sign-out reason from a bottom sheet, with free text for the ETC reason. A
 * confirmation sheet shows the wait before the user can rejoin. On success it calls the sign-out
 * API, clears the cache and restarts the app at SignUpActivity. The sheet writes selectedReason,
 * and both showConfirmDialog and requestSignOut read it. signOutDialog holds the last confirmation
 * dialog so it can be dismissed before a new one opens and when the activity is destroyed.
 */
package com.solnetro.randomtalk.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.SignOutReason
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.databinding.ActivitySignOutBinding
import com.trello.rxlifecycle3.android.ActivityEvent
import app.ui.adapter.SignOutReasonAdapter
import app.ui.base.BaseActivity
import app.databinding.BottomListDialogBinding
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.MessageUtils
import app.storage.cache.CacheManager
import app.prefs.AppPrefs
import app.util.setOnTextChanged
import app.util.setOnThrottledClick
import app.util.showKeyboard
import io.reactivex.android.schedulers.AndroidSchedulers

class SignOutActivity : BaseActivity() {
    /**
     * Set in onCreate. The null-safe calls elsewhere cover the time before it is set.
     */
    private var binding: ActivitySignOutBinding? = null
    private var signOutDialog: Dialog? = null
    /**
     * Stays null until the user picks a reason. While it is null, the confirm step is blocked and
     * no request is sent.
     */
    private var selectedReason: SignOutReason? = null

    /**
     * A new sheet and adapter are built on every call, so the sheet's state is not kept between
     * openings.
     */
    private fun showReasonSheet() {
        val sheet = BottomSheetDialog(this, R.style.AppTheme_TransparentBottomSheetDialog)
        val listBinding = DataBindingUtil.inflate<BottomListDialogBinding>(LayoutInflater.from(this), R.layout.dialog_bottom_list, null, false)
        val adapter = SignOutReasonAdapter(this)

        adapter.apply {
            // The earlier choice is passed in again, so a reopened sheet shows what the user last
            // picked.
            selectedReason?.let {
                adapter.setSelectedReason(it)
            }

            setOnReasonClick { item ->
                selectedReason = item
                setSelectedReason(item)
                binding?.reasonText?.text = item.reasonString

                // For ETC the confirm button depends on the typed text. For example, typing "a"
                // gives length 1 and enables it, and deleting the text gives 0 and disables it.
                if (item.type == SignOutReason.ETC_TYPE) {
                    binding?.etcInput?.visibility = View.VISIBLE
                    binding?.etcInput?.requestFocus()
                    binding?.etcInput?.let {
                        it.showKeyboard()
                    }
                    binding?.etcInput?.let {
                        it.setOnTextChanged { binding?.confirmButton?.isEnabled = (binding?.etcInput?.text?.length ?: 0) > 0 }
                    }
                } else {
                    // Any other reason hides the text box and enables confirm right away.
                    binding?.etcInput?.visibility = View.GONE
                    binding?.confirmButton?.isEnabled = true
                }

                sheet.dismiss()
            }
        }

        listBinding.list.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        listBinding.list.adapter = adapter
        sheet.setContentView(listBinding.root)
        // Unbinding on dismiss releases the list binding whether the sheet closes by a pick or by
        // cancel.
        sheet.setOnDismissListener {
            listBinding.unbind()
        }
        sheet.show()
    }

    private fun requestSignOut() {
        selectedReason?.let {
            // For ETC the typed text is added to the reason. For example, a reasonString of
            // "Other" and the input "busy" send "Other - busy".
            var reason = it.reasonString

            if (it.type == SignOutReason.ETC_TYPE) {
                reason = StringBuilder().append(reason).append(" - ").append(binding?.etcInput?.text.toString()).toString()
            }

            // bindUntilEvent(DESTROY) drops the request if the activity is destroyed first.
            // Results are observed on the main thread because the onNext block touches the UI and
            // starts an activity.
            ApiClient.getService().signOut(it.type, reason)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeApi {
                        onNext {
                            MessageUtils.show(R.string.sign_out_success)
                            CacheManager.clear()

                            // CLEAR_TASK together with NEW_TASK wipes the existing task, so Back
                            // cannot return to signed-in screens.
                            startActivity(
                                    Intent(this@SignOutActivity, SignUpActivity::class.java)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                            finish()
                        }
                    }
        }
    }

    private fun dismissDialog() {
        signOutDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun setupToolbar() {
        binding?.toolbar?.setNavigationOnClickListener {
            finish()
        }
    }

    private fun showConfirmDialog() {

        // Without a chosen reason the dialog is never built.
        if (selectedReason == null) {
            MessageUtils.show(R.string.sign_out_need_select_reason)
            return
        }

        // Any earlier dialog is closed first, so only one is showing and signOutDialog refers to
        // it.
        dismissDialog()
        // With no stored user the count is 0. Exactly 1 picks the singular string, and any other
        // value, 0 included, picks the plural; the count is then formatted into the chosen string.
        val blockCount = AppPrefs.user?.blockCount ?: 0
        val builder = BottomSheetDialogBuilder(this)
        builder.setIcon(R.drawable.icon_error_outline_white)
        builder.setTitle(R.string.sign_out)
        builder.setMessage(R.string.sign_out_confirm_msg)
        builder.setSubMessage(
                String.format(
                        getString(
                                if (blockCount == 1)
                                    R.string.sign_out_re_join_day
                                else
                                    R.string.sign_out_re_join_days
                        ), blockCount
                )
        )
		// Confirming sends the request. The reason was checked as non-null above.
		builder.setPositiveButton(R.string.confirm) { _, _ ->
            requestSignOut()
        }
        builder.setNegativeButton(R.string.cancel, null)
        signOutDialog = builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent and its root passed to setContentView, so the
        // binding owns the view tree.
        binding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.activity_sign_out,
                null,
                false
        )

		setContentView(binding!!.root)
        setupToolbar()
        // The reason field is marked activated while its text is empty.
        binding?.reasonText?.let { reasonText ->
			reasonText.setOnTextChanged {
				reasonText.isActivated = reasonText.text?.isEmpty() == true
			}
		}
		// Throttled clicks stop a fast double tap from opening two sheets or two dialogs.
		binding?.reasonText?.setOnThrottledClick { showReasonSheet() }
		binding?.confirmButton?.setOnThrottledClick { showConfirmDialog() }
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its window.
        dismissDialog()
        super.onDestroy()
    }
}
