/*
 * Runs a sign-up screen where the user picks a gender from a bottom sheet and submits a nickname.
 * View model events drive the toasts, the progress indicator, the gender label and the sheet
 * itself. onCreate attaches the observers first, then wires the clicks, the terms and privacy
 * links and a delayed fade-in of the input fields. On the update-success event the splash view is
 * hidden and a welcome view fades in, after which the subclass's navigateToMain runs. The
 * genderDialog field holds the latest sheet so onDestroy can close it.
 */
package app.ui.start

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.R
import app.device.DeviceInfo
import app.util.MessageUtils
import app.databinding.DialogGenderSelectBinding
import app.ui.base.AppConfig
import app.ui.base.BaseActivity
import app.ui.profile.ProfileEditViewModel as SignUpViewModel
import app.util.hideKeyboard
import app.util.observeEvent
import app.util.setOnThrottledClick
import app.util.setVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.solnetro.base.model.Gender
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.TimeUnit

abstract class SignUpActivity : BaseActivity() {

    /**
     * Resolved from Koin on first access, which happens in onCreate; through the alias this is the
     * ProfileEditViewModel registered in the app module.
     */
    private val signUpViewModel by lazy {
        getViewModel(clazz = SignUpViewModel::class)
    }

    /**
     * Replaced on every showGenderDialog call and kept only so onDestroy can dismiss a sheet still
     * on screen.
     */
    private var genderDialog: BottomSheetDialog? = null

    /**
     * Builds a fresh sheet on each call; each of the two choices sends its gender to the view
     * model and closes the sheet, and any dismissal unbinds the inflated binding.
     */
    private fun showGenderDialog() {
        genderDialog = BottomSheetDialog(this, R.style.AppTheme_TransparentBottomSheetDialog)

        val genderBinding = DataBindingUtil.inflate<DialogGenderSelectBinding>(
            LayoutInflater.from(this),
            R.layout.dialog_gender_select,
            null,
            false
        )

        genderBinding.male.setOnThrottledClick {
            signUpViewModel.setGender(Gender.Male)
            genderDialog?.dismiss()
        }

        genderBinding.female.setOnThrottledClick {
            signUpViewModel.setGender(Gender.Female)
            genderDialog?.dismiss()
        }

        genderDialog?.setContentView(genderBinding.root)
        genderDialog?.setOnDismissListener {
            genderBinding.unbind()
        }
        genderDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // Forces the lazy view model and attaches observers before setupClickListeners, so the
        // events that clicks trigger already have listeners.
        signUpViewModel.also(::bindViewModel)

        setupClickListeners()
    }

    override fun onDestroy() {
        // Closing a sheet that is still open before the activity goes away keeps its window from
        // leaking.
        genderDialog?.dismiss()
        super.onDestroy()
    }

    private fun bindViewModel(viewModel: SignUpViewModel) {
        with(viewModel) {
            getGenderRequiredMessage().observeEvent(this@SignUpActivity) { MessageUtils.Toaster.show(it) }
            getRejoinMessage().observeEvent(this@SignUpActivity) { MessageUtils.Toaster.show(it) }
            getSubmitting().observeEvent(this@SignUpActivity) { if (it) showProgress() else hideProgress() }
            // Success starts the exit sequence: the splash view is removed, then the welcome view
            // fades in and leads on to navigateToMain.
            getUpdateSuccessEvent().observeEvent(this@SignUpActivity) { hideSplash(); fadeInWelcome() }
            // The gender sheet opens on genderDialogEvent, which the gender field requests via
            // requestGenderDialog. The keyboard is hidden first so it does not cover the sheet.
            getGenderDialogEvent().observeEvent(this@SignUpActivity) { nick_name.hideKeyboard(); showGenderDialog() }

            getGenderLabel().observeEvent(this@SignUpActivity) { gender.text = it }
        }
    }

    private fun fadeInFields() {
        // A 500 ms delay plus a 1000 ms fade brings the four fields to full opacity about 1.5 s
        // after onCreate; one shared animation object makes them fade together.
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val fadeInAnimation = AlphaAnimation(0f, 1f).apply { duration = 1000 }
                arrayOf<View>(gender, agree_check, nick_name, start).forEach {
                    it.setVisible(true)
                    it.animation = fadeInAnimation
                }
            }, {})
            .let(::bindToDestroy)
    }

    private fun fadeInWelcome() {
        // bindUntilEvent ends the timer once the activity reaches DESTROY. A 500 ms delay, a 500
        // ms fade and a 500 ms wait mean navigateToMain runs about 1.5 s after the success event.
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val fadeInAnimation = AlphaAnimation(0f, 1f).apply {
                    duration = 500
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            // The last 500 ms wait runs on a main-thread worker whose Disposable
                            // also goes to bindToDestroy.
                            AndroidSchedulers.mainThread().createWorker()
                                .schedule(Runnable { navigateToMain() }, 500, TimeUnit.MILLISECONDS)
                                .let(::bindToDestroy)
                        }
                    })
                }

                welcome_wrapper.visibility = View.VISIBLE
                welcome_wrapper.startAnimation(fadeInAnimation)
            }, {})
            .let(::bindToDestroy)
    }

    private fun hideSplash() {
        val fadeOutAnimation = AlphaAnimation(1f, 0f).apply { duration = 500 }
        splash_first.setAnimation(fadeOutAnimation)
        splash_first.visibility = View.GONE
    }

    /**
     * The clickable words are the term and privacy strings as they appear inside the agree_check
     * text, styled bold, not underlined, in navi_300. Where DeviceInfo.isDomestic() is true they
     * open termsUrl or privacyUrl, otherwise the En variants, through an ACTION_VIEW intent.
     */
    private fun setupTermsLinks() {
        val terms = Link(getString(R.string.term))
            .setTextColor(ContextCompat.getColor(this, R.color.navi_300))
            .setUnderlined(false)
            .setBold(true)
            .setOnClickListener { _ ->
                val url = if (DeviceInfo.isDomestic()) {
                    AppConfig.instance.termsUrl
                } else {
                    AppConfig.instance.termsUrlEn
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                startActivity(intent)
            }

        val privacy = Link(getString(R.string.privacy))
            .setTextColor(ContextCompat.getColor(this, R.color.navi_300))
            .setUnderlined(false)
            .setBold(true)
            .setOnClickListener { _ ->
                val url = if (DeviceInfo.isDomestic()) {
                    AppConfig.instance.privacyUrl
                } else {
                    AppConfig.instance.privacyUrlEn
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }

        LinkBuilder.on(agree_check)
            .addLink(terms)
            .addLink(privacy)
            .build()
    }

    fun setupClickListeners() {
        setupTermsLinks()

        fadeInFields()

        gender.setOnThrottledClick {
            signUpViewModel.requestGenderDialog()
        }

        start.setOnThrottledClick {
            // Surrounding spaces are trimmed, so "  ab " is sent as "ab" and an all-space entry as
            // an empty string; no blank or length check is made here.
            val name = nick_name.text.toString().trim()
            signUpViewModel.submitNickname(name)
        }
    }

    /**
     * Subclasses supply the destination; this class calls it only after the welcome fade and its
     * wait.
     */
    abstract fun navigateToMain()
}
