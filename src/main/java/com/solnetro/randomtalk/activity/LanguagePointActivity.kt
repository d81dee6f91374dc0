/*
 * Shows two language-match packages, one day and seven days, with their cost, and lets the user
 * buy one with points. loadPointProperties fetches the price list, stores it in the
 * PointProperties singleton and keeps the two matching entries in oneDayProperty and
 * sevenDayProperty. It then calls refreshViews, which fills the labels and wires the click
 * handlers. A click compares the stored user's balance with the package cost and opens either the
 * purchase confirmation or the need-more-points dialog. Confirming calls purchaseLanguage, which
 * sends the duration, stores the returned balance and closes the screen.
 */
package com.solnetro.randomtalk.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.databinding.DataBindingUtil
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.databinding.ActivityLanguagePointBinding
import app.prefs.AppPrefs
import app.ui.dialogs.BottomSheetDialogBuilder
import app.ui.base.BaseActivity
import app.util.setOnThrottledClick
import io.reactivex.android.schedulers.AndroidSchedulers

class LanguagePointActivity : BaseActivity() {

    private var binding: ActivityLanguagePointBinding? = null

    /**
     * Both stay null until the price list loads. Every reader falls back with ?. or ?:, so the
     * screen can still render without them.
     */
    private var oneDayProperty: PointProperty? = null
    private var sevenDayProperty: PointProperty? = null

    /**
     * Kept so that repeated taps cannot stack a second copy while one is showing, and so that
     * onDestroy can dismiss them.
     */
    private var needMorePointsDialog: Dialog? = null
    private var purchaseConfirmDialog: Dialog? = null

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, LanguagePointActivity::class.java)
        }
    }

    private fun loadPointProperties() {
        val observable =
            ApiClient.getService().getPointProperties()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { refreshViews() }

        observable.subscribeApi {
            onNext { pointProperties ->
                PointProperties.getInstance().pointPropertiesList = pointProperties
                oneDayProperty = PointProperties.getInstance()
                    .getPointProperty(PointProperty.Status.LanguageOneDay)
                sevenDayProperty = PointProperties.getInstance()
                    .getPointProperty(PointProperty.Status.LanguageSevenDay)
                refreshViews()
            }
        }
    }

    private fun refreshViews() {
        binding?.oneDayDaysText?.text = String.format(
            getString(if (oneDayProperty?.day == 1) R.string.number_day else R.string.number_days),
            oneDayProperty?.day
        )
        binding?.sevenDayDaysText?.text = String.format(
            getString(if (sevenDayProperty?.day == 1) R.string.number_day else R.string.number_days),
            sevenDayProperty?.day
        )
        binding?.oneDayTotalCostText?.text =
            String.format(getString(R.string.language_total_cost), oneDayProperty?.point)
        binding?.sevenDayTotalCostText?.text =
            String.format(getString(R.string.language_total_cost), sevenDayProperty?.point)
        binding?.oneDayPerDayText?.text =
            buildPointLabel((oneDayProperty?.point ?: 0) / (oneDayProperty?.day ?: 1))
        binding?.sevenDayPerDayText?.text =
            buildPointLabel((sevenDayProperty?.point ?: 0) / (sevenDayProperty?.day ?: 1))

        // The handler reads the field at click time, so it uses whatever property the last load
        // stored.
        binding?.oneDayLayout?.setOnThrottledClick {
            val hasEnoughPoints =
                (AppPrefs.user?.point ?: 0) - (oneDayProperty?.point ?: 0) >= 0
            if (hasEnoughPoints) {
                showPurchaseConfirmDialog(oneDayProperty)
            } else {
                showNeedMorePointsDialog()
            }
        }

        binding?.sevenDayLayout?.setOnThrottledClick {
            val hasEnoughPoints =
                (AppPrefs.user?.point ?: 0) - (sevenDayProperty?.point ?: 0) >= 0
            if (hasEnoughPoints) {
                showPurchaseConfirmDialog(sevenDayProperty)
            } else {
                showNeedMorePointsDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated without a parent and then handed to setContentView, so it must
        // be assigned before the !! below.
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_language_point,
            null,
            false
        )
        setContentView(binding!!.root)

        binding?.backButton?.setOnThrottledClick { finish() }

        loadPointProperties()
    }

    override fun onDestroy() {
        // Dismissing here keeps a dialog that is still open from outliving the activity window.
        needMorePointsDialog?.dismiss()
        purchaseConfirmDialog?.dismiss()
        super.onDestroy()
    }

    fun showNeedMorePointsDialog() {
        // Returns early while the dialog is already up, so repeated taps do not open duplicates.
        if (needMorePointsDialog != null && needMorePointsDialog!!.isShowing) {
            return
        }
        needMorePointsDialog = BottomSheetDialogBuilder(this).run {
            setIcon(R.drawable.icon_star_white_40dp)
            setTitle(R.string.need_more_points)
            setMessage(R.string.language_need_more_points_msg)
            setPositiveButton(R.string.enter_shop) { _, _ ->
                startActivity(PointActivity.newIntent(this@LanguagePointActivity))
            }
            setNegativeButton(R.string.cancel, null)
            show()
        }
    }

    fun showPurchaseConfirmDialog(pointProperty: PointProperty?) {
        // Null arrives when the price list has not loaded, and then nothing is shown.
        if (pointProperty == null) {
            return
        }
        if (purchaseConfirmDialog != null && purchaseConfirmDialog!!.isShowing) {
            return
        }
        purchaseConfirmDialog = BottomSheetDialogBuilder(this).run {
            setMessage(R.string.language_purchase_confirm)
            setSubMessage(
                String.format(
                    getString(if (pointProperty.day == 1) R.string.number_day else R.string.number_days),
                    pointProperty.day
                )
            )
            // The pointProperty captured here is the one purchased, even if a later load has
            // replaced the fields.
            setPositiveButton(R.string.confirm) { _, _ ->
                purchaseLanguage(
                    pointProperty
                )
            }
            setNegativeButton(R.string.cancel, null)
            show()
        }
    }

    /**
     * Builds, for example, "10 " followed by the per-day text, with the number in bold and the
     * suffix at 60% of the surrounding text size.
     */
    private fun buildPointLabel(point: Int): SpannableStringBuilder {
        val pointSpannable = SpannableString("$point")
        pointSpannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            pointSpannable.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val whiteSpace = SpannableString(" ")

        val perDaySpannable = SpannableString(getString(R.string.language_per_day))
        perDaySpannable.setSpan(
            RelativeSizeSpan(0.6f),
            0,
            perDaySpannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(pointSpannable)
        spannableStringBuilder.append(whiteSpace)
        spannableStringBuilder.append(perDaySpannable)
        return spannableStringBuilder
    }

    /**
     * Days are converted to milliseconds in Long arithmetic: 7 days become 7 × 86,400,000 =
     * 604,800,000. Int arithmetic would overflow past 24 days, because 25 × 86,400,000 exceeds
     * Int.MAX_VALUE.
     */
    private fun purchaseLanguage(pointProperty: PointProperty) {
        // purchase duration in milliseconds
        val observable = ApiClient.getService()
            .purchaseLanguage(pointProperty.day * (24 * 60 * 60 * 1000L))
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribeApi {
            onNext { purchaseResponse ->
                val user = AppPrefs.user
                // The server's balance overwrites the local one, and the user object is then
                // assigned back to AppPrefs.user. If no user is stored, null is written back.
                user?.point = purchaseResponse.point
                AppPrefs.user = user
                // Only a successful response closes the screen.
                finish()
            }
        }
    }
}
