/*
 * Base fragment without data binding. When its view is destroyed, it clears its subscriptions and
 * hides progress, then calls the subclass's onCleanup after super.onDestroyView.
 */
package app.ui.base

import android.app.Dialog
import android.os.Bundle
import app.util.dismissSafely
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : RxFragment() {

    private val TAG: String = javaClass.simpleName

    private val disposables = CompositeDisposable()
    private var progressDialog: Dialog? = null

    abstract fun onCleanup()

    // progress start

    public fun hideProgress() {
        progressDialog?.also { it.dismissSafely() }
    }

    // progress end

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        disposables.clear()
        hideProgress()
        super.onDestroyView()
        onCleanup()
    }
}
