/*
 * Shows the user's point balance and lets them earn or buy points: Google Play products through
 * BillingProcessor, a Unity rewarded video limited by a cooldown timer, and offer walls from
 * Tapjoy and TnkSession. Every earning path ends in sendEarnedPoints or validatePurchase, which
 * report to the server through ApiClient and write the returned balance into the cached
 * AppPrefs.user and the point_text view. Points or purchases that fail to reach the server are
 * kept in AppPrefs and sent again on the next onCreate or onResume. onCreate starts all the ad and
 * billing clients, onResume restarts the video timer and retries stored purchases, and onPause
 * stops the timer.
 */
package com.solnetro.randomtalk.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseData
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.ApiConstants
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.Event
import com.solnetro.base.model.PointInfo
import com.solnetro.base.model.Properties
import com.solnetro.base.model.User
import com.solnetro.randomtalk.AppConfig
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.decoration.DividerDecoration
import com.solnetro.randomtalk.util.Toaster
import com.tapjoy.TJActionRequest
import com.tapjoy.TJConnectListener
import com.tapjoy.TJError
import com.tapjoy.TJGetCurrencyBalanceListener
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import com.tapjoy.TJSpendCurrencyListener
import com.tapjoy.Tapjoy
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tnkfactory.ad.ServiceCallback
import com.tnkfactory.ad.TnkAdListener
import com.tnkfactory.ad.TnkSession
import com.trello.rxlifecycle3.android.ActivityEvent
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import app.ui.adapter.SkuAdapter
import app.ui.base.BaseActivity
import core.lib.app.base.PointConfig
import app.prefs.AppPrefs
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.setOnThrottledClick
import app.util.showToastRes
import app.util.showProgressDialog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.NumberFormat
import java.util.Collections
import java.util.Comparator
import java.util.Hashtable
import java.util.concurrent.TimeUnit

/**
 * Also acts as the Tapjoy balance listener, so the Tapjoy.getCurrencyBalance(this) result comes
 * back through onGetCurrencyBalanceResponse.
 */
class PointActivity : BaseActivity(), TJGetCurrencyBalanceListener {
    companion object {
        fun newIntent(context: Context) =
            Intent(context, PointActivity::class.java)
    }

    /**
     * Tapjoy offer placement, created only after a successful Tapjoy.connect; it stays null until
     * then, so showTapjoyContent shows the load-failure toast.
     */
    private var installPlacement: TJPlacement? = null
    private var timerSubscription: Disposable? = null
    private var billingProcessor: BillingProcessor? = null
    /**
     * Moving cursor for the countdown: set to the current time when the timer starts and moved
     * forward by 1000 on each tick, rather than read from the clock again.
     */
    private var videoStartTime: Long = 0
    /**
     * Cooldown between rewarded videos, set in onCreate as unityAdInterval minutes times
     * DateUtils.MINUTE_IN_MILLIS (an interval of 30 gives 1,800,000 ms).
     */
    private var adIntervalMillis: Long = 0
    /**
     * Set once billing is initialized; purchaseSku refuses to start a purchase until then.
     */
    private var purchaseReady: Boolean = false
    private var skuAdapter: SkuAdapter? = null
    private var errorDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    private val unityAdsListener = UnityAdsListener()
    private val tapjoyKey = AppConfig.accessor.tapjoyKey
    /**
     * Cleared while the cooldown runs; the video button ignores clicks while it is false.
     */
    private var rewardVideoReady = true
    /**
     * Each StarPlus-type event in the list starts its own loadStarPlusEvent request, so two such
     * events give two requests.
     */
    private fun checkStarPlusEvent() {
        Properties.instance.events?.takeUnless { it.isEmpty() }?.forEach { event ->
            if (event.type == Event.EventType.StarPlus) {
                loadStarPlusEvent()
            }
        }
    }

    private fun fetchCurrencyBalance() {
        Tapjoy.getCurrencyBalance(this)
    }

    /**
     * The queried TNK balance is passed straight to purchaseTnkItem, which spends it and reports
     * it as earned points.
     */
    private fun queryTnkPoint() {
        TnkSession.queryPoint(this, false, ServiceCallback { context, result ->
            purchaseTnkItem(result as Int)
        })
    }

    /**
     * Reloads the user from the server on every resume so the shown balance reflects points
     * granted elsewhere, and caches the user in AppPrefs.
     */
    private fun refreshUserPoint() {
        val userRequest: Single<User> = ApiClient.getService().getUser().observeOn(AndroidSchedulers.mainThread())
        userRequest.subscribeApi {
            onNext { user ->
                AppPrefs.user = user
                findViewById<TextView>(R.id.point_text).text = user.point.toString()
            }
        }
    }

    private fun setupTapjoyPlacement() {
        installPlacement = Tapjoy.getPlacement("Installation", object : TJPlacementListener {
            override fun onRewardRequest(placement: TJPlacement, request: TJActionRequest, itemId: String, quantity: Int) {

            }

            override fun onClick(placement: TJPlacement?) {
            }

            override fun onContentShow(placement: TJPlacement) {
            }

            // Refetches the balance after the offer wall closes, so points earned there get spent
            // and reported, and requests new content so the next tap has something ready to show.
            override fun onContentDismiss(placement: TJPlacement) {
                fetchCurrencyBalance()
                installPlacement?.requestContent()
            }

            // A request can succeed yet return no content; that case gets the same failure toast.
            override fun onRequestSuccess(placement: TJPlacement) {
                if (!placement.isContentAvailable) {
                    Toaster.show(R.string.installation_load_fail)
                }
            }

            override fun onRequestFailure(placement: TJPlacement, error: TJError) {
                Toaster.show(R.string.installation_load_fail)
            }

            override fun onPurchaseRequest(placement: TJPlacement, request: TJActionRequest, productId: String) {

            }

            override fun onContentReady(placement: TJPlacement) {

            }
        })
        installPlacement?.setVideoListener(VideoListener())
        installPlacement?.requestContent()
    }

    /**
     * After a successful connect, the placement is created and any balance already held on Tapjoy
     * is fetched and reported.
     */
    private fun connectTapjoy() {
        Tapjoy.connect(this, tapjoyKey, Hashtable<String, Any>(), object : TJConnectListener {
            override fun onConnectSuccess() {
                setupTapjoyPlacement()
                fetchCurrencyBalance()
            }

            override fun onConnectFailure() {

            }
        })
        Tapjoy.setDebugEnabled(false)
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    /**
     * The unavailable toast is only informational; the BillingProcessor is still created, and
     * purchaseReady stays false unless onBillingInitialized runs.
     */
    private fun setupBilling() {
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Toaster.show(R.string.point_in_app_unavailable)
        }
        billingProcessor = BillingProcessor(this, AppConfig.accessor.licenseKey, object : BillingProcessor.IBillingHandler {
            override fun onPurchaseHistoryRestored() {

            }

            override fun onBillingInitialized() {
                purchaseReady = true
                // The product ids are fixed in getProductIds; an empty or null listing hides the
                // whole purchase section.
                val skuIds = getProductIds()
                val skuDetails = billingProcessor?.getPurchaseListingDetails(skuIds)
                if (skuDetails == null || skuDetails.isEmpty()) {
                    findViewById<LinearLayout>(R.id.purchase_wrapper).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.purchase_wrapper).visibility = View.VISIBLE
                    // Sorted by the number in each title, not by the price field, through
                    // SkuPriceComparator.
                    Collections.sort(skuDetails, SkuPriceComparator())
                    skuAdapter?.setSkuDetails(skuDetails)
                    // products that are still owned get validated again
                    skuDetails.forEach {
                        if (billingProcessor?.isPurchased(it.productId) == true) {
                            val transactionDetails = billingProcessor?.getPurchaseTransactionDetails(it.productId)
                            val purchaseData = transactionDetails?.purchaseInfo?.purchaseData
                            if (purchaseData != null) {
                                validatePurchase(purchaseData)
                            }
                        }
                    }
                }
                // Runs after the SKU list is in the adapter, so setStarPlus in loadStarPlusEvent
                // has items to apply to.
                checkStarPlusEvent()
            }

            override fun onBillingError(errorCode: Int, error: Throwable?) {
                // error code 1 shows no message
                if (errorCode != 1) {
                    Toaster.show(R.string.point_in_app_error)
                }
            }

            // A fresh purchase is only consumed after the server answers in validatePurchase, not
            // here.
            override fun onProductPurchased(productId: String, details: TransactionDetails?) {
                val data: PurchaseData? = details?.purchaseInfo?.purchaseData
                if (data != null) {
                    validatePurchase(data)
                }
            }
        })
    }

    /**
     * The stored list is cleared before retrying, so a retry that fails again is added back once
     * by validatePurchase instead of being kept twice.
     */
    private fun processPendingPurchases() {
        val purchaseDataList = AppPrefs.invalidProducts
        AppPrefs.clearInvalidProducts()
        purchaseDataList?.forEach { data ->
            data?.let {
                validatePurchase(it)
            }
        }
    }

    /**
     * The guard keeps repeated failures from stacking dialogs; confirming closes the activity.
     */
    private fun showErrorDialog() {
        if (errorDialog?.isShowing == true) {
            return
        }
        val builder = BottomSheetDialogBuilder(this)
        builder.setIcon(R.drawable.icon_error_outline_white)
        builder.setTitle(R.string.error_occur)
        builder.setMessage(R.string.point_re_open)
        builder.setPositiveButton(R.string.confirm) { _, _ -> finish() }
        errorDialog = builder.show()
    }

    private fun showTapjoyContent() {
        if (installPlacement?.isContentReady == true) {
            installPlacement?.showContent()
        } else {
            Toaster.show(R.string.installation_load_fail)
        }
    }

    // counts down until the next rewarded video may be watched
    private fun startVideoTimer() {
        disposeSubscription(timerSubscription)
        // If no video was ever rewarded, getPointTime is 0, so waitUntil equals the interval and
        // the button is ready at once.
        val waitUntil = AppPrefs.getPointTime + adIntervalMillis
        if (waitUntil == adIntervalMillis) {
            findViewById<TextView>(R.id.free_point_video_1).text = getString(R.string.free_charge_video_1)
            rewardVideoReady = true
            return
        }
        // Example: interval 1,800,000 ms and last reward 600,000 ms ago; the first tick shows
        // (1,800,000 − 600,000) / 1000 = 1200 s as "20:00", and each later tick shows one second
        // less.
        videoStartTime = System.currentTimeMillis()
        timerSubscription =
            Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Once the cursor passes waitUntil the timer stops itself and the button text
                    // and rewardVideoReady are restored.
                    if (waitUntil - videoStartTime < 0) {
                        findViewById<TextView>(R.id.free_point_video_1).text =
                            getString(R.string.free_charge_video_1)
                        disposeSubscription(timerSubscription)
                        rewardVideoReady = true
                        return@subscribe
                    }
                    rewardVideoReady = false
                    findViewById<TextView>(R.id.free_point_video_1).text = DateUtils.formatElapsedTime((waitUntil - videoStartTime) / 1000)
                    videoStartTime += 1000
                }, {})
    }

    /**
     * The request is bound to destroy so its callback cannot touch views of a finished activity.
     */
    private fun loadStarPlusEvent() {
        val starPlus = ApiClient.getService().getStarPlus().observeOn(AndroidSchedulers.mainThread())
        val starPlusRequest = starPlus.subscribeApi {
            onNext {
                findViewById<TextView>(R.id.event).visibility = View.VISIBLE
                skuAdapter?.setStarPlus(it)
            }
        }
        bindToDestroy(starPlusRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Billing results are given to BillingProcessor first; super gets the result only when
        // BillingProcessor exists and reports it did not handle it.
        if (billingProcessor?.handleActivityResult(requestCode, resultCode, data) == false) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point)
        setupViews()
        queryTnkPoint()
        connectTapjoy()
        setupBilling()
        // Sends any points that an earlier report failed to deliver, stored in AppPrefs.point.
        sendPendingPointInfo()
        // Computed after setupBilling and the ad setup but before the first onResume, where
        // startVideoTimer uses it.
        adIntervalMillis = Properties.instance.unityAdInterval * DateUtils.MINUTE_IN_MILLIS
        UnityAds.initialize(this, AppConfig.accessor.clientSecret, unityAdsListener, false)
        TnkSession.enableLogging(false)
    }

    override fun onDestroy() {
        billingProcessor?.release()
        errorDialog?.dismiss()
        dismissLoadingDialog()
        super.onDestroy()
    }

    /**
     * The whole Tapjoy balance is spent at once and then reported to the server as earned points.
     */
    override fun onGetCurrencyBalanceResponse(currencyName: String, amount: Int) {
        spendTapjoyCurrency(amount)
    }

    override fun onPause() {
        super.onPause()
        disposeSubscription(timerSubscription)
    }

    override fun onResume() {
        super.onResume()
        startVideoTimer()
        refreshUserPoint()
        processPendingPurchases()
    }

    override fun onStart() {
        super.onStart()
        Tapjoy.onActivityStart(this)
    }

    override fun onStop() {
        Tapjoy.onActivityStop(this)
        super.onStop()
    }

    /**
     * The listing requested from Google Play in onBillingInitialized; a product missing from this
     * list never appears in the adapter.
     */
    fun getProductIds(): ArrayList<String> {
        val productIds = ArrayList<String>()
        productIds.add("point_1000")
        productIds.add("point_3100")
        productIds.add("point_5400")
        productIds.add("point_11000")
        productIds.add("point_29000")
        productIds.add("point_60000")
        return productIds
    }

    /**
     * Points in AppPrefs.point are sent with type ALL, and sendEarnedPoints subtracts them from
     * the stored total only after the server accepts them.
     */
    fun sendPendingPointInfo() {
        val point = AppPrefs.point
        if (point == 0) {
            return
        }
        sendEarnedPoints(point, PointInfo.ALL)
    }

    private fun spendTapjoyCurrency(amount: Int) {
        Tapjoy.spendCurrency(amount, object : TJSpendCurrencyListener {
            // The spend callback may not arrive on the main thread, so the report runs through
            // runOnUiThread.
            override fun onSpendCurrencyResponse(currencyName: String, balance: Int) {
                runOnUiThread {
                    sendEarnedPoints(amount, PointInfo.TAPJOY)
                }
            }

            override fun onSpendCurrencyResponseFailure(error: String) {

            }
        })
    }

    private fun setupViews() {
        setupToolbar()
        // Tapping an item in the adapter starts purchaseSku for that SKU.
        skuAdapter = SkuAdapter({ purchaseSku(it) }, this)
        // The decoration gets 3 as its second argument.
        findViewById<RecyclerView>(R.id.list).addItemDecoration(DividerDecoration(this, 3))
        findViewById<RecyclerView>(R.id.list).adapter = skuAdapter
        val user = AppPrefs.user
        if (null != user) {
            findViewById<TextView>(R.id.point_text).text = user.point.toString()
        }
        // Throttled so rapid taps do not open the video twice; during the cooldown a tap does
        // nothing and shows no message.
        findViewById<TextView>(R.id.free_point_video_1).setOnThrottledClick {
            if (rewardVideoReady) {
                if (UnityAds.isReady("rewardedVideo")) {
                    UnityAds.show(this, "rewardedVideo")
                } else {
                    Toaster.show(R.string.ad_not_ready)
                }
            }
        }
        findViewById<TextView>(R.id.free_point_install_1).setOnThrottledClick {
            if (!Properties.instance.showAds) {
                Toaster.show(R.string.installation_load_fail)
                return@setOnThrottledClick
            }
            // Closing the TNK list queries the TNK balance again, so points earned there are spent
            // and reported.
            TnkSession.popupAdList(this@PointActivity, getString(R.string.free_charge), object : TnkAdListener {
                override fun onShow() {

                }

                override fun onLoad() {

                }

                override fun onClose(type: Int) {
                    queryTnkPoint()
                }

                override fun onFailure(errCode: Int) {
                    Toaster.show(R.string.installation_load_fail)
                }
            })
        }
        findViewById<TextView>(R.id.free_point_install_2).setOnThrottledClick {
            if (!Properties.instance.showAds) {
                Toaster.show(R.string.installation_load_fail)
                return@setOnThrottledClick
            }
            // The Tapjoy offer wall opens only if READ_PHONE_STATE is granted; a denial or error
            // is ignored.
            RxPermissions(this).request("android.permission.READ_PHONE_STATE").subscribe({ showTapjoyContent() }, {})
        }
    }

    fun dismissLoadingDialog() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    private fun disposeSubscription(s: Disposable?) {
        s?.dispose()
    }

    fun showLoadingDialog() {
        if (loadingDialog?.isShowing == true) {
            return
        }
        loadingDialog = showProgressDialog(this)
    }

    /**
     * Sends the purchase to the server for checking and keeps the loading dialog up until an
     * answer arrives.
     */
    private fun validatePurchase(purchaseData: PurchaseData, onSuccess: (() -> Unit)? = null) {
        showLoadingDialog()
        ApiClient.getService().checkPointValidation(
            purchaseData.packageName,
            purchaseData.productId,
            purchaseData.purchaseToken,
            purchaseData.orderId,
            purchaseData.purchaseTime.time
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onNext {
                    dismissLoadingDialog()
                    // Consumed only after the server credited it, which lets the same product be
                    // bought again.
                    billingProcessor?.consumePurchase(purchaseData.productId)
                    updatePoint(it.point)
                    onSuccess?.invoke()
                }
                onApiError { e ->
                    dismissLoadingDialog()
                    // An API error also consumes the purchase, so it is not retried; only the
                    // invalid-purchase code shows the error dialog.
                    billingProcessor?.consumePurchase(purchaseData.productId)
                    if (e?.httpCode == ApiConstants.codes.invalidPurchaseCode) {
                        showErrorDialog()
                    }
                    true
                }
                // Network or other failures leave the purchase unconsumed and store it in
                // AppPrefs, so processPendingPurchases retries it on the next resume.
                onThrowable {
                    dismissLoadingDialog()
                    AppPrefs.addInvalidProduct(purchaseData)
                    showErrorDialog()
                    true
                }
            }
    }

    private fun purchaseSku(skuDetails: SkuDetails) {
        // tryThrottle returning true means the call is dropped.
        if (tryThrottle()) {
            return
        }
        if (!purchaseReady) {
            Toaster.show(R.string.point_in_app_error)
            return
        }
        // A product that is still owned is checked again instead of bought, since Google Play will
        // not sell an owned, unconsumed product a second time.
        if (billingProcessor?.isPurchased(skuDetails.productId) == true) {
            val transactionDetails = billingProcessor?.getPurchaseTransactionDetails(skuDetails.productId)
            val purchaseData = transactionDetails?.purchaseInfo?.purchaseData
            if (purchaseData != null) {
                validatePurchase(purchaseData, onSuccess = {
                    showToastRes(R.string.error_message)
                })
            }
        } else {
            billingProcessor?.purchase(this, skuDetails.productId)
        }
    }

    /**
     * Example: a Tapjoy report of 50 that fails adds 50 to AppPrefs.point; the next onCreate sends
     * 50 as ALL, and success subtracts 50 again.
     */
    private fun sendEarnedPoints(point: Int, type: String) {
        // Zero points never reach the server, and sendPendingPointInfo has the same check.
        if (point == 0) {
            return
        }
        val request = ApiClient.getService().sendPointInfo(PointInfo(point, type)).observeOn(AndroidSchedulers.mainThread())
        request.subscribeApi {
            onNext {
                // Only the resend of stored points lowers the stored total, since only those
                // points were counted there.
                if (type == PointInfo.ALL) AppPrefs.point -= point
                updatePoint(it.point)
            }
            onThrowable {
                // Failed ALL reports are not added back, because their points never left
                // AppPrefs.point.
                if (type != PointInfo.ALL) AppPrefs.point += point
                false
            }
        }
    }

    /**
     * The productId argument carries the TNK balance from queryTnkPoint; it is both the amount
     * spent here and the amount reported.
     */
    private fun purchaseTnkItem(productId: Int?) {
        if (productId == null) {
            return
        }
        TnkSession.purchaseItem(this, productId, "소비", false, ServiceCallback { context, result ->
            val longResult = result as LongArray
            // The second element of the result array being non-negative is taken as a successful
            // spend; anything else reports nothing.
            if (longResult[1] >= 0) {
                sendEarnedPoints(productId, PointInfo.TNK)
            }
        })
    }

    override fun onGetCurrencyBalanceResponseFailure(message: String) {

    }

    /**
     * Does nothing when no user is cached, leaving both the cache and the shown balance unchanged.
     */
    private fun updatePoint(point: Int) {
        AppPrefs.user?.let {
            findViewById<TextView>(R.id.point_text).text = point.toString()
            it.point = point
            AppPrefs.user = it
        }
    }

    /**
     * Orders SKUs by the number at the start of their title, read with the device locale's
     * NumberFormat.
     */
    class SkuPriceComparator : Comparator<SkuDetails> {
        override fun compare(first: SkuDetails, second: SkuDetails): Int {
            var result = 0
            try {
                // In a locale that groups with commas, a title such as "1,000 (Extra)" gives 1000;
                // a title that does not start with a number throws, and the pair counts as equal.
                val a = NumberFormat.getInstance().parse(extractPriceText(first)).toInt()
                val b = NumberFormat.getInstance().parse(extractPriceText(second)).toInt()
                result = if (a < b) {
                    -1
                } else if (a > b) {
                    1
                } else {
                    0
                }
            } catch (e: Exception) {
                result = 0
            }
            return result
        }
        // the part of the title before "(" is compared as a number
        private fun extractPriceText(details: SkuDetails): String {
            val priceText = details.title
            val bracketStartIndex = priceText.indexOf("(")
            // A "(" at index 0 or no "(" at all means the whole title is parsed.
            return if (bracketStartIndex > 0) {
                priceText.substring(0, bracketStartIndex).trim { it <= ' ' }
            } else {
                details.title
            }
        }
    }

    private inner class UnityAdsListener : IUnityAdsListener {
        override fun onUnityAdsReady(s: String) {

        }
        override fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError, s: String) {

        }

        override fun onUnityAdsStart(s: String) {

        }

        /**
         * Every finish state except SKIPPED grants the reward, records the time, and restarts the
         * cooldown timer.
         */
        override fun onUnityAdsFinish(s: String, finishState: UnityAds.FinishState) {
            when (finishState) {
                UnityAds.FinishState.SKIPPED -> {
                }
                else -> {
                    // Stored before restarting the timer, since startVideoTimer reads getPointTime
                    // to compute the end of the cooldown.
                    AppPrefs.getPointTime = System.currentTimeMillis()
                    sendEarnedPoints(PointConfig.unityRewardPoint, PointInfo.UNITY)
                    startVideoTimer()
                }
            }
        }
    }

    /**
     * Set on the Tapjoy install placement; all its callbacks do nothing, and rewards come only
     * through the balance fetch after the content closes.
     */
    private class VideoListener : TJPlacementVideoListener {
        override fun onVideoStart(tjPlacement: TJPlacement) {

        }

        override fun onVideoError(tjPlacement: TJPlacement, s: String) {

        }

        override fun onVideoComplete(tjPlacement: TJPlacement) {

        }
    }
}
