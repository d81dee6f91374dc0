/*
 * Base activity of the home screen. onCreate binds the layout, creates and attaches a
 * HomePresenter, then sets up the image picker, the four-tab pager with its bottom buttons, the
 * ConnectEvent subscription and the storage permission prompt. The presenter calls back through
 * the HomeView methods to show banners, notices, review prompts and points, and to save the user.
 * Subclasses supply the four tab fragments and the reactions to sign-in and banner clicks. Each
 * dialog kind is kept in a field so at most one shows at a time, and onDestroy dismisses them,
 * disposes the banner cycle and detaches the presenter.
 */
package app.chat.openchat.view

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.chat.app.R
import app.ui.adapter.TabFragmentAdapter
import app.ui.base.AppConfig
import app.ui.base.BaseActivity
import app.device.DeviceInfo
import app.util.MessageUtils
import app.util.PermissionUtils
import com.solnetro.randomtalk.util.MarketOpener
import app.prefs.AppPrefs
import app.databinding.MainActivityBinding
import app.ui.dialogs.BottomSheetDialogBuilder
import com.chat.app.event.ConnectEvent
import app.event.EventBus
import app.chat.openchat.create.OpenChatBaseFragment
import app.util.setOnThrottledClick
import com.imagepicker.library.core.ImagePicker
import com.solnetro.base.model.AttendanceEvent
import com.solnetro.base.model.ClientInfo
import com.solnetro.base.model.NotiBanner
import com.solnetro.base.model.Properties
import com.solnetro.base.model.User
import com.solnetro.base.ui.webview.EventWebViewActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Besides HomeView it implements OpenChatBaseFragment.OpenChatListener and
 * ImagePicker.ImagePickerCallback; initImagePicker passes this activity to the picker's start.
 */
abstract class BaseMainActivity : BaseActivity(), HomeView,
    OpenChatBaseFragment.OpenChatListener, ImagePicker.ImagePickerCallback{

    /**
     * Created in onCreate; it is null before that, so every use goes through a null-safe call.
     */
    private var presenter: HomePresenter<HomeView>? = null
    /**
     * Set by DataBindingUtil in onCreate; the banner, point and banner icon views are reached
     * through it, while the pager and tab views are looked up with findViewById.
     */
    private var binding: MainActivityBinding? = null
    /**
     * Each dialog field holds the last dialog of its kind; isShowing on it blocks a second one,
     * and dismissDialogs closes it.
     */
    private var noticeDialog: Dialog? = null
    private var rateDialog: Dialog? = null
    private var leaveDialog: Dialog? = null
    private var permissionDialog: Dialog? = null

    /**
     * The running banner cycle; it stays null until a list of two or more banners arrives, and
     * onDestroy disposes it.
     */
    private var bannerSubscription: Disposable ? = null

    /**
     * Configures the shared picker with cropping and media store notification off and the given
     * file provider authority, then starts it with this activity as host.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance(this)
        imagePicker.setmCrop(false)
        imagePicker.setAuthority("com.solnetro.base")
        imagePicker.setIsnotifyMediaStore(false)
        imagePicker.start(this)
    }

    /**
     * ConnectEvents from EventBus arrive on the main thread until the activity is destroyed; an
     * event carrying an attendance event is passed to showAttendanceEvent, and stream errors go to
     * IgnoreErrorConsumer.
     */
    private fun subscribeConnectEvent() {
        val disposable = EventBus
            .observe(ConnectEvent::class.java)
            .compose(this.bindUntilEvent<ConnectEvent>(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<ConnectEvent> {
                override fun accept(event: ConnectEvent) {
                    if(event.attendanceEvent != null) {
                        showAttendanceEvent(event.attendanceEvent)
                    }
                }
            }, IgnoreErrorConsumer)
        bindToDestroy(disposable)
    }

    /**
     * Each factory is called once, in setupViewPager, and the fragment it returns becomes the page
     * at the matching tab index.
     */
    protected abstract fun createHomeFragment(): Fragment
    protected abstract fun createFriendFragment(): Fragment
    protected abstract fun createOpenChatFragment(): Fragment
    protected abstract fun createMoreFragment(): Fragment

    private fun setupViewPager() {
        val fm: FragmentManager = supportFragmentManager
        val adapter = TabFragmentAdapter(fm)
        // The order of adding sets the page indexes. It must match tabHome through tabMore, which
        // are 0 to 3.
        adapter.addFragment(createHomeFragment(), null)
        adapter.addFragment(createFriendFragment(), null)
        adapter.addFragment(createOpenChatFragment(), null)
        adapter.addFragment(createMoreFragment(), null)

        // The same content_pager view is looked up again by the page listener below and by
        // selectTab.
        val pager: ViewPager = this.findViewById(R.id.content_pager)
        pager.adapter = adapter
        // The limit equals the page count (4), so switching tabs never destroys a tab's fragment.
        pager.offscreenPageLimit = adapter.count
        // The pager opens on page 0 and does not report that first page as selected, so the icons
        // and title are set here.
        updateTabIcons(tabHome)
        findViewById<TextView>(R.id.page_title).setText(R.string.chat_room_list)

        // Only onPageSelected acts: it sets the title for the newly selected tab and recolours the
        // icons, while scroll and scroll-state callbacks are ignored.
        findViewById<ViewPager>(R.id.content_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A position outside the four tabs leaves the title unchanged but still greys every
            // icon.
            override fun onPageSelected(position: Int) {
                // Example: tapping the friend button sets currentItem to 1, so this chain sets the
                // title to friend_list and updateTabIcons(1) fills only the friend icon.
                if (position == tabHome) {
                    findViewById<TextView>(R.id.page_title).setText(R.string.chat_room_list)
                } else if(position == tabFriend) {
                    findViewById<TextView>(R.id.page_title).setText(R.string.friend_list)
                } else if (position == tabOpenChat) {
                    findViewById<TextView>(R.id.page_title).setText(R.string.open_chat)
                } else if (position == tabMore) {
                    findViewById<TextView>(R.id.page_title).setText(R.string.setting)
                }
                updateTabIcons(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Exactly one tab gets the filled icon and the primary colour, and the rest get the empty icon
     * in black.
     */
    private fun updateTabIcons(position: Int) {
        // Drawables first: each icon compares position with its own tab index to pick the filled
        // or empty drawable.
        findViewById<ImageView>(R.id.home_icon).setImageResource(
            if (position == tabHome
            ) R.drawable.icon_bubble_filled_24dp else R.drawable.icon_bubble_empty_24dp
        )
        findViewById<ImageView>(R.id.friend_icon).setImageResource(
            if (position == tabFriend
            ) R.drawable.icon_friend_filled_24dp else R.drawable.icon_friend_empty_24dp
        )
        findViewById<ImageView>(R.id.open_chat_icon).setImageResource(
            if (position == tabOpenChat
            ) R.drawable.icon_list_filled_24dp else R.drawable.icon_list_empty_24dp
        )
        findViewById<ImageView>(R.id.more_icon).setImageResource(
            if (position == tabMore
            ) R.drawable.icon_more_filled_24dp else R.drawable.icon_more_empty_24dp
        )

        // Then tints, with the same comparison choosing colorPrimary or black, so
        // updateTabIcons(2) leaves only the open chat icon filled and in the primary colour.
        findViewById<ImageView>(R.id.home_icon)
            .setColorFilter(
                ContextCompat.getColor(this,
                    if(position == tabHome) R.color.colorPrimary
                    else R.color.black))
        findViewById<ImageView>(R.id.friend_icon)
            .setColorFilter(
                ContextCompat.getColor(this,
                    if(position == tabFriend) R.color.colorPrimary
                    else R.color.black))
        findViewById<ImageView>(R.id.open_chat_icon)
            .setColorFilter(
                ContextCompat.getColor(this,
                    if(position == tabOpenChat) R.color.colorPrimary
                    else R.color.black))
        findViewById<ImageView>(R.id.more_icon)
            .setColorFilter(
                ContextCompat.getColor(this,
                    if(position == tabMore) R.color.colorPrimary
                    else R.color.black))
    }

    /**
     * Setting currentItem moves the pager, and its onPageSelected listener then updates the title
     * and icons.
     */
    private fun selectTab(idx: Int) {
        val pager = findViewById<ViewPager>(R.id.content_pager)
        pager.currentItem = idx
    }

    /**
     * Each of these wrappers is bound to one bottom button in initClickListeners.
     */
    private fun selectHomeTab() {
        selectTab(tabHome)
    }

    private fun selectFriendTab() {
        selectTab(tabFriend)
    }

    private fun selectOpenChatTab() {
        selectTab(tabOpenChat)
    }

    private fun selectMoreTab() {
        selectTab(tabMore)
    }

    /**
     * Asks for write and read storage together; requestEach emits one Permission per name to
     * PermissionResultConsumer. It runs from the permission dialog's confirm button.
     */
    private fun requestStoragePermission() {
        RxPermissions(this)
            .requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe(PermissionResultConsumer)
    }

    /**
     * A stateless object, so one instance serves every request; it writes straight to AppPrefs and
     * shows the toast through MessageUtils.Toaster.
     */
    private object PermissionResultConsumer : Consumer<Permission> {
        /**
         * requestEach emits one result per permission, so denying both with "don't ask again" sets
         * the flag and shows the toast twice. A denial that still allows a rationale does nothing,
         * and the dialog can appear again on a later launch.
         */
        override fun accept(p: Permission) {
            if(p.granted) {
            } else if (!p.shouldShowRequestPermissionRationale) {
                // showPermissionDialogIfNeeded reads this flag and stops offering the dialog once
                // it is set.
                AppPrefs.setWritePermissionNoAsk(true)
                MessageUtils.Toaster.show(R.string.permission_storage_no_ask_again)
            }
        }
    }

    /**
     * The dialog shows only when storage permission applies to the device, either permission is
     * missing, no permission dialog is showing, and the user hasn't chosen never to be asked.
     */
    private fun showPermissionDialogIfNeeded() {
        if(DeviceInfo.Device.isStoragePermissionRequired()) {
            if(!PermissionUtils.isWriteGranted(this)) {
                if(this.permissionDialog == null || !this.permissionDialog!!.isShowing()) {
                    if (!AppPrefs.isWriteNoAsk) {
                        // The layout is inflated with a null parent and handed to the builder as
                        // its custom view; the confirm button calls requestStoragePermission.
                        val view = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null)
                        val builder = BottomSheetDialogBuilder(this)
                        builder.setCustomView(view)
                        builder.setPositiveButton(R.string.confirm) { _, _ ->
                            requestStoragePermission()
                        }
                        // Kept so the isShowing check above blocks a second dialog while this one
                        // is up, and so dismissDialogs can close it.
                        this.permissionDialog = builder.show()
                    }
                }
            }
        }
    }

    /**
     * Subclasses and the banner click handlers reach the presenter through this; it returns null
     * before onCreate.
     */
    protected fun getPresenter(): HomePresenter<HomeView>? {
        return presenter
    }

    fun showLeaveDialog() {
        // An open leave dialog is reused rather than stacked on back presses.
        if(this.leaveDialog != null && this.leaveDialog!!.isShowing()) {
        } else {
            // If building or showing the dialog throws, the activity finishes at once, just as if
            // Yes had been chosen.
            try {
                val builder = BottomSheetDialogBuilder(this)
                builder.setIcon(R.drawable.icon_close_white)
                builder.setTitle(R.string.leave_chat)
                builder.setMessage(R.string.leave_chat_msg)
                // Yes finishes the activity, and No has no listener.
                builder.setPositiveButton(R.string.yes) { _, _ ->
                    finish()
                }
                builder.setNegativeButton(R.string.no, null)
                this.leaveDialog = builder.show()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    /**
     * Takes no argument: the list comes from Properties.instance, and AppConfig is told banners
     * were loaded on every call where the list is non-null and non-empty, even while a cycle is
     * already running.
     */
    override fun showBanners() {
        val banners = Properties.instance.banners
        // A null list matches neither branch, which leaves the container's visibility as it was.
        // Only an empty list hides it.
        if(banners?.size == 0) {
            binding?.bannerContainer?.setVisibility(View.GONE)
        } else if (banners != null) {
            AppConfig.instance.onBannersLoaded()
            // A new cycle starts only when none is live, so repeated showBanners calls never stack
            // timers. The single-banner path leaves this null, so every call there reapplies the
            // text and click handler.
            if(this.bannerSubscription == null
                || this.bannerSubscription!!.isDisposed()) {
                binding?.bannerContainer?.setVisibility(View.VISIBLE)
                // With one banner there is no timer, and unlike the cycling path its type is not
                // checked.
                if(banners.size == 1) {
                    val banner = banners.get(0)
                    if(banner != null) {
                        // The text is set once; a click reports banner.id through sendClickAd,
                        // then starts an ACTION_VIEW intent for banner.link.
                        binding?.bannerText?.text = banner.contents
                        binding?.bannerText?.let {
                                param ->
                            param.setOnThrottledClick {
                                getPresenter()?.sendClickAd(banner.id)
                                startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(banner.link)
                                        )
                                )
                            }
                        }
                    }
                } else {
                    // Shows the next banner every 10 seconds, cycling through the list
                    this.bannerSubscription = Flowable.zip(
                        Flowable.interval(0, 10, TimeUnit.SECONDS),
                        Flowable.range(0, banners.size).repeat(),
                        IndexPairCombiner)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Int> {
                            override fun accept(integer: Int) {
                                // An index at or past the list's size is skipped, which keeps the
                                // previous banner for that slot.
                                if(banners.size <= integer) {

                                } else {
                                    // The list reference is captured when the cycle starts, so a
                                    // new list placed in Properties.instance.banners is not seen
                                    // until a later cycle starts.
                                    val banner = banners?.get(integer)
                                    // Image banners are skipped, so the prior text and click
                                    // target stay up for that 10-second slot.
                                    if(banner != null && banner.type != NotiBanner.BannerType.Image){
                                        // Each text banner shown replaces the click handler, so a
                                        // click opens the banner whose text is on screen.
                                        binding?.bannerText?.text = banner.contents
                                        binding?.bannerText?.let {
                                                param ->
                                            param.setOnThrottledClick {
                                                getPresenter()?.sendClickAd(banner.id)
                                                startActivity(
                                                        Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(banner.link)
                                                        )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        })
                }

            }
        }
    }

    override fun showNotice(noti_msg: String) {
        // A notice that arrives while another is showing is dropped, not queued.
        if(this.noticeDialog != null && this.noticeDialog!!.isShowing()) {
        } else {
            // The notice uses the error icon and a confirm button with no listener; the dialog is
            // kept for the showing check and for dismissDialogs.
            val builder = BottomSheetDialogBuilder(this)
            builder.setIcon(R.drawable.icon_error_outline_white)
            builder.setTitle(R.string.notice)
            builder.setMessage(noti_msg)
            builder.setPositiveButton(R.string.confirm, null)
            this.noticeDialog = builder.show()
        }
    }

    /**
     * Uses the same one-at-a-time check as showNotice, keyed on rateDialog.
     */
    override fun showReviewPrompt() {
        if(rateDialog != null && rateDialog!!.isShowing()) {
        } else {
            val builder = BottomSheetDialogBuilder(this)
            builder.setIcon(R.drawable.icon_rate_white)
            builder.setTitle(R.string.write_review)
            builder.setMessage(R.string.review_msg)
            // Yes records in AppPrefs that the user went to review, then calls
            // MarketOpener.openMarket with the app name; Later has no listener.
            builder.setPositiveButton(R.string.yes) { dialog, _ ->
                AppPrefs.isHadBeenToReview = true
                MarketOpener.openMarket(getString(R.string.app_name), null)
            }
            builder.setNegativeButton(R.string.later, null)
            rateDialog = builder.show()
        }
    }

    override fun setLoading(loading: Boolean) {
    }

    /**
     * Protected, for subclasses to call with their idx; while the presenter is null, neither call
     * happens.
     */
    protected fun sendClientInfo(idx: Int) {
        val presenter = presenter
        // The current intent goes to the presenter before properties are fetched with the given
        // index and device id.
        presenter?.handleIntent(intent)
            // ClientInfo carries idx and the id from DeviceInfo.uuid, and fetchProperties also
            // receives this activity.
            presenter?.fetchProperties(
                    this,
                    ClientInfo(idx, DeviceInfo.uuid(this))
            )
    }

    /**
     * The flag is stored in AppPrefs either way; only true also calls the subclass's onSignedIn.
     */
    override fun setEmulator(isEmulator: Boolean) {
        AppPrefs.isEmulator = isEmulator
        if (isEmulator) {
            onSignedIn()
        }
    }

    override fun saveUser(user: User?, force: Boolean) {
        // A user is saved only when forced and non-null, and any other call changes nothing.
        if(force) {
            if(user != null) {
                AppPrefs.user = user
            }
        }
    }

    override fun showPoints() {
        // Nothing changes on screen if no user has been saved.
        val user = AppPrefs.user
        if(user != null) {
             binding?.pointText?.text = user.point.toString()
        }
    }

    /**
     * Called from setEmulator(true); subclasses decide what being signed in does.
     */
    protected abstract fun onSignedIn()

    /**
     * Called when the banner click area is tapped; the banner text has its own per-banner click
     * handler, set in showBanners.
     */
    abstract fun onBannerClick()

    private fun initClickListeners() {
        binding?.bannerClickArea?.setOnThrottledClick {
            onBannerClick()
        }

        binding?.bannerIcon?.setColorFilter(ContextCompat.getColor(this, R.color.white))

        // The pager lookups need the layout that onCreate has already inflated.
        setupViewPager()
        // Each bottom button only moves the pager; the page listener does the rest.
        findViewById<RelativeLayout>(R.id.home).setOnThrottledClick {
            selectHomeTab()
        }
        findViewById<RelativeLayout>(R.id.friend).setOnThrottledClick {
            selectFriendTab()
        }
        findViewById<RelativeLayout>(R.id.open_chat).setOnThrottledClick {
            selectOpenChatTab()
        }
        findViewById<RelativeLayout>(R.id.more).setOnThrottledClick {
            selectMoreTab()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before initClickListeners, or its null-safe calls quietly do
        // nothing.
        binding = DataBindingUtil.setContentView<MainActivityBinding>(this, R.layout.activity_main)
        // The view is attached before syncPointInfo and fetchPointProperties start, so the
        // presenter has a view to report to.
        presenter = HomePresenter<HomeView>()
        presenter?.attachView(this)
        presenter?.syncPointInfo()
        presenter?.fetchPointProperties()

        // Order after the presenter: picker, then tabs and buttons, then connect events, and last
        // the permission prompt, which can open a dialog over the finished layout.
        initImagePicker()
        initClickListeners()
        subscribeConnectEvent()
        showPermissionDialogIfNeeded()
    }

    /**
     * Back never finishes directly and does not call super; it opens the leave dialog, whose Yes
     * finishes the activity.
     */
    override fun onBackPressed() {
        showLeaveDialog()
    }

    /**
     * Each dialog is dismissed only while it is showing, so null or closed dialogs are skipped.
     */
    fun dismissDialogs() {
        if(this.leaveDialog != null
            && this.leaveDialog!!.isShowing()) {
            this.leaveDialog!!.dismiss()
        }
        if(this.permissionDialog != null
            && this.permissionDialog!!.isShowing()) {
            this.permissionDialog!!.dismiss()
        }
        if(this.rateDialog != null
            && this.rateDialog!!.isShowing()) {
            this.rateDialog!!.dismiss()
        }
        if(this.noticeDialog != null
            && this.noticeDialog!!.isShowing()) {
            this.noticeDialog!!.dismiss()
        }
    }

    /**
     * Dialogs are dismissed and the banner cycle disposed before super.onDestroy, and the
     * presenter's onDestroy runs before detachView.
     */
    override fun onDestroy() {
        dismissDialogs()
        // Disposing stops the interval, so no tick writes to the binding after destroy.
        if(this.bannerSubscription != null) {
            this.bannerSubscription!!.dispose()
        }
        presenter?.onDestroy()
        presenter?.detachView()
        super.onDestroy()
    }

    /**
     * Errors from the ConnectEvent stream land here, so they are dropped instead of reaching
     * RxJava's global error handler.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
        }
    }

    /**
     * Every resume is forwarded to the presenter after the base class has resumed.
     */
    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * For subclasses; it returns null before onCreate.
     */
    protected fun getBinding(): MainActivityBinding? {
        return binding
    }

    /**
     * Asks the presenter to fetch the user again; this does nothing while the presenter is null.
     */
    override fun refreshUser() {
        presenter?.let { param -> param.fetchUser() }
    }

    override fun showAttendanceEvent(event: AttendanceEvent) {

    }
    /**
     * Opens EventWebViewActivity with eventUrl parsed as the intent's data Uri.
     */
    override fun showEventPopup(eventUrl: String) {
        startActivity(Intent(this, EventWebViewActivity::class.java).apply {
            setData(Uri.parse(eventUrl))
        })
    }

    // Drops the interval tick and keeps only the banner index
    private object IndexPairCombiner : BiFunction<Long, Int, Int> {
        override fun apply(t1: Long, t2: Int): Int {
            return t2
        }
    }

    /**
     * These indexes must stay in step with the order the fragments are added in setupViewPager.
     */
    companion object {
        /**
         * Only tabHome is a val; the other indexes have private setters and are never reassigned
         * in this class, so they stay 1 to 3.
         */
        val tabHome: Int = 0
        var tabFriend = 1
            private set
        var tabOpenChat = 2
            private set
        var tabMore = 3
            private set
    }
}
