/*
 * Base fragment that inflates the layout given by getLayoutResId and binds that view with data
 * binding. The result is exposed as binding between onViewCreated and onDestroyView. Disposables
 * registered with bindToDestroy are cleared when the view is destroyed rather than the fragment,
 * so subscriptions follow the view's lifetime.
 */
package app.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseBindingFragment<B : ViewDataBinding> : RxFragment() {

    private val TAG: String = javaClass.simpleName

    private val disposables = CompositeDisposable()
    private var progressDialog: Dialog? = null

    /**
     * Null before onViewCreated and after onDestroyView, so subclasses must check it outside that
     * window.
     */
    var binding: B? = null
        private set

    abstract fun getLayoutResId(): Int

    abstract fun onCleanup()

    // progress start

    public fun hideProgress() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    // progress end

    fun bindToDestroy(disposable: Disposable): Disposable {
        disposables.add(disposable)

        return disposable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Uses attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding the already inflated view keeps onCreateView the same for every binding type B.
        binding = DataBindingUtil.bind(view)
    }

    /**
     * Subscriptions are cleared and progress is hidden before the view goes away. onCleanup runs
     * after super.onDestroyView(); then the binding is let go with the view.
     */
    override fun onDestroyView() {
        disposables.clear()
        hideProgress()
        super.onDestroyView()
        onCleanup()
        binding = null
    }
}
