/*
 * Base activity that ties Rx subscriptions to the activity's lifetime, shows at most one progress
 * dialog at a time and debounces repeated user actions. In onCreate it subscribes to its own
 * lifecycle events and forwards each RESUME or PAUSE to the application's setForeground.
 * Disposables passed to bindToDestroy are cleared in onDestroy, which also sets the flag that
 * isActivityDestroyed reports.
 */
package app.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import app.BaseApplication
import app.util.dismissSafely
import app.util.showProgressDialog
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

open class BaseActivity : RxAppCompatActivity() {

    private val TAG: String = javaClass.simpleName

    private val disposables = CompositeDisposable()
    /**
     * Set once in onDestroy before the subscriptions are cleared, and never reset.
     */
    private var destroyed: Boolean = false
    private var progressDialog: Dialog? = null

    // throttling start

    private var throttling: Boolean = false

    // throttling end

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        destroyed = true
        disposables.clear()
        super.onDestroy()
    }

    fun isActivityDestroyed(): Boolean {
        return destroyed
    }

    // progress start

    public fun showProgress() {
        // Reuses the dialog already on screen rather than stacking a second one.
        if (progressDialog?.isShowing == true) {
            return
        }

        progressDialog = showProgressDialog(this)
    }

    public fun hideProgress() {
        // The field is not cleared here, so showProgress decides by isShowing rather than by null.
        progressDialog?.also { it.dismissSafely() }
    }

    // progress end

    fun bindToDestroy(disposable: Disposable): Disposable {
        disposables.add(disposable)

        return disposable
    }

    /**
     * Returns true when called within throttleDelayMs of the last call that returned false, and
     * the caller should then skip its action. For example, calls at 0, 100 and 350 ms return
     * false, true and false, because the flag resets at 300 ms.
     */
    fun tryThrottle(): Boolean {
        if (throttling)
            return true // try throttle

        throttling = true

        // The no-argument Handler uses the calling thread's Looper, so this must be called on a
        // thread that has one, normally the main thread.
        Handler().postDelayed({
            throttling = false
        }, throttleDelayMs)

        return false
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lifecycle subscription goes through bindToDestroy, so it is disposed in onDestroy,
        // and its errors are dropped by NoOpErrorConsumer.
        lifecycle()
            .subscribe(ForegroundStateListener, NoOpErrorConsumer)
            .let { bindToDestroy(it) }
    }

    private object ForegroundStateListener : Consumer<ActivityEvent> {
        override fun accept(event: ActivityEvent) {
            // Other events are ignored; RESUME passes true and PAUSE passes false.
            if (event == ActivityEvent.RESUME || event == ActivityEvent.PAUSE) {
                BaseApplication.context.apply {
                    setForeground(event == ActivityEvent.RESUME)
                }
            }
        }
    }

    private object NoOpErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            // errors are ignored
        }
    }
}

private val throttleDelayMs: Long = 300
