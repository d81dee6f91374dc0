/*
 * Base screen for choosing a partner gender (anyone, male or female) and a language, with a
 * presenter doing the logic. On view creation it builds a SelectPartnerPresenter, attaches itself,
 * asks for the country list to check the current language, fills in the point cost and wires
 * throttled clicks. Confirm sends the highlighted gender to the presenter, which answers through
 * the SelectPartnerView methods. The chosen gender lives only in the activated state of three
 * views and is read back by currentGender. Event bus subscriptions refresh the user's points and
 * the point cost until the view is destroyed, and subclasses supply view lookup by id and the
 * reaction to a refused language pick.
 */
package app.partner.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.BaseApplication
import app.R
import app.databinding.BottomListDialogBinding
import app.databinding.FragmentSelectPartnerBinding
import app.device.DeviceInfo
import app.event.EventBus
import app.event.PointPropertiesEvent
import app.event.UserChangeEvent
import app.prefs.AppPrefs
import app.ui.adapter.LanguageListAdapter
import app.ui.base.BaseBindingFragment
import app.util.setOnThrottledClick
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solnetro.base.model.Gender
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import com.solnetro.base.model.User
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 */
abstract class SelectPartnerBaseFragment() : BaseBindingFragment<FragmentSelectPartnerBinding>(), SelectPartnerView {
    /**
     * Created in onViewCreated and detached in onDestroyView; it is null outside that span, so
     * every use goes through a safe call.
     */
    private var presenter: SelectPartnerPresenter<SelectPartnerView>? = null


    override fun getLayoutResId(): Int = R.layout.fragment_select_partner

    /**
     * Clears the activated flag on all three gender options and greys their labels; labels are
     * recoloured only while the fragment has an activity, because the color lookup needs a
     * context.
     */
    private fun resetGenderViews() {
        binding?.tvAnyone?.isActivated = false
        binding?.tvMale?.isActivated = false
        binding?.tvFemale?.isActivated = false
        val context = getActivity()
        if (context != null) {
            (findViewById(R.id.male_text) as TextView).setTextColor(ContextCompat.getColor(context, R.color.gray_600))
            (findViewById(R.id.anyone_text) as TextView).setTextColor(ContextCompat.getColor(context, R.color.gray_600))
            (findViewById(R.id.female_text) as TextView).setTextColor(ContextCompat.getColor(context, R.color.gray_600))
        }
    }

    /**
     * Derived from view state: Male is checked before Female, and anything else, including a
     * missing binding, reads as Anyone.
     */
    private val currentGender: Gender
        get() = if (binding?.tvMale?.isActivated == true) Gender.Male else if (binding?.tvFemale?.isActivated == true) Gender.Female else Gender.Anyone

    private fun updatePoints() {
        // Both point labels show the same value, the GenderSelect cost from the shared
        // PointProperties instance.
        binding?.tvPoints?.setText(PointProperties.instance.getPoint(PointProperty.Status.GenderSelect).toString())
        binding?.tvPointsViaPayLater?.setText(PointProperties.instance.getPoint(PointProperty.Status.GenderSelect).toString())
    }

    override fun showLanguage() {
        // The value GLOBAL, matched without case, shows the localized global label; any other code
        // is shown by its Locale display name, e.g. "fr" shows French on an English device.
        val countryCode = DeviceInfo.currentLanguage()
        if (countryCode.equals("GLOBAL", ignoreCase = true)) {
            binding?.txtSelectedLanguage?.setText(BaseApplication.context.getString(R.string.global))
        } else {
            binding?.txtSelectedLanguage?.setText(Locale(countryCode).displayLanguage)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Resetting and then highlighting Anyone means the screen starts with Anyone selected.
        resetGenderViews()
        highlightGender(Gender.Anyone)
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from calling back into a view that is being
        // torn down.
        presenter?.detachView()
        super.onDestroyView()
    }

    /**
     * Subclasses resolve the gender label views by id; the returned views are cast to TextView.
     */
    abstract fun findViewById(id: Int): View
    override fun onPause() {
        // The presenter forwards this to the view through onPaused.
        presenter?.onStop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The presenter answers this by pushing the stored user back to showUser, which refreshes
        // the points label.
        presenter?.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SelectPartnerPresenter()
        presenter?.attachView(this)
        // Passing true only checks the device language against the country list and resets it if
        // it is not allowed, without opening the picker.
        presenter?.loadCountries(true)
        showLanguage()
        updatePoints()
        binding?.btnConfirm?.setOnThrottledClick {
            // The gender is read at click time from the highlighted view; the presenter may still
            // refuse it for lack of points.
            val gender = this.currentGender
            presenter?.selectGender(gender)
        }
        // These clicks only move the highlight; nothing reaches the presenter until confirm.
        binding?.maleLayout?.setOnThrottledClick { highlightGender(Gender.Male) }
        binding?.anyoneLayout?.setOnThrottledClick { highlightGender(Gender.Anyone) }
        binding?.femaleLayout?.setOnThrottledClick { highlightGender(Gender.Female) }
        binding?.tvMyPoints?.setOnThrottledClick { presenter?.onPointsClicked() }
        binding?.btnBack?.setOnThrottledClick {
            val activity = getActivity()
            if (activity != null && !activity.isFinishing()) {
                activity.finish()
            }
        }
        // Passing false makes the presenter open the language picker instead of checking the
        // language.
        binding?.txtSelectedLanguage?.setOnThrottledClick { presenter?.loadCountries(false) }
        // Both subscriptions end at DESTROY_VIEW and deliver on the main thread because they touch
        // views; the event payload is ignored and the user is re-read from AppPrefs.
        bindToDestroy(EventBus.observe(UserChangeEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userInfo: UserChangeEvent -> showUser(AppPrefs.user) }) { t: Throwable? -> })
        bindToDestroy(EventBus.observe(PointPropertiesEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ i: PointPropertiesEvent -> updatePoints() }) { t: Throwable? -> })
    }

    /**
     * Always resets first so that exactly one option ends up activated and darkened; any gender
     * other than Male or Female falls to Anyone.
     */
    private fun highlightGender(gender: Gender) {
        resetGenderViews()
        val context = getActivity()
        when (gender) {
            Gender.Male -> {
                binding?.tvMale?.setActivated(true)
                if (context != null) {
                    (findViewById(R.id.male_text) as TextView).setTextColor(ContextCompat.getColor(context, R.color.gray_900))
                }
            }
            Gender.Female -> {
                binding?.tvFemale?.setActivated(true)
                if (context != null) {
                    (findViewById(R.id.female_text) as TextView).setTextColor(ContextCompat.getColor(context, R.color.gray_900))
                }
            }
            else -> {
                binding?.tvAnyone?.setActivated(true)
                if (context != null) {
                    (findViewById(R.id.anyone_text) as TextView).setTextColor(ContextCompat.getColor(context, R.color.gray_900))
                }
            }
        }
    }

    override fun showUser(user: User?) {
        // A null user leaves the points label unchanged.
        if (user == null) return
        binding?.tvMyPoints?.setText(user.point.toString())
    }

    /**
     * The host activity must implement SelectPartnerListener to receive the confirmed gender.
     */
    override fun showGenderSelected(selectedGender: Gender) {
        (getActivity() as SelectPartnerListener).onGenderChosen(selectedGender)
    }

    override fun showLanguageDialog(languageList: List<String>, myLanguageList: List<String>, defaultLanguage: String, purchased: Boolean) {
        val context = getActivity()
        if (context != null) {
            val dialog = BottomSheetDialog(context, R.style.AppTheme_TransparentBottomSheetDialog)
            val dialogBinding = DataBindingUtil.inflate<BottomListDialogBinding>(LayoutInflater.from(context), R.layout.dialog_bottom_list, null, false)
            val adapter = LanguageListAdapter()
            // Pre-select the language to mark in the list
            val selectedLanguage = DeviceInfo.pickLanguage(languageList, defaultLanguage)
            adapter.setSelectedLanguage(selectedLanguage)
            // A pick is applied only when it is the global entry or the user has purchased: it is
            // stored, marked in the list and shown, and the dialog stays open. Otherwise the
            // subclass hook runs and the dialog closes.
            adapter.setOnLanguageSelectedListener { language: String, isGlobal: Boolean ->
                if (isGlobal || purchased) {
                    AppPrefs.language = language
                    adapter.setSelectedLanguage(language)
                    showLanguage()
                } else {
                    onDialogDismissed()
                    dialog.dismiss()
                }
            }
            dialogBinding.list.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
            dialogBinding.list.setAdapter(adapter)
            adapter.setLanguages(languageList, myLanguageList)
            dialog.setContentView(dialogBinding.root)
            // Unbinding on dismiss releases the dialog binding however the sheet is closed.
            dialog.setOnDismissListener { dialogInterface: DialogInterface? -> dialogBinding.unbind() }
            dialog.show()
        }
    }

    /**
     * Called when a locked language is picked, just before the dialog is dismissed.
     */
    protected abstract fun onDialogDismissed()
    /**
     * Contract for the host activity, which receives the confirmed gender.
     */
    interface SelectPartnerListener {
        fun onGenderChosen(gender: Gender)
    }
}
