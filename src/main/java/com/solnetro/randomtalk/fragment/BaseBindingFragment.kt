/*
 * Provides a base fragment that inflates the subclass's layoutId in onCreateView and attaches a
 * data binding to that view in onViewCreated. Subclasses register Rx subscriptions through
 * addDisposable and show one progress dialog at a time. onDestroyView disposes the subscriptions,
 * dismisses the dialog and then calls releaseResources.
 */
package com.solnetro.randomtalk.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.util.showProgressDialog

// Base Fragment
abstract class BaseBindingFragment<B : ViewDataBinding> : com.trello.rxlifecycle3.components.support.RxFragment() {
    /**
     * Null until onViewCreated runs; subclasses can read it but cannot reassign it.
     */
    var binding: B? = null
        private set

    private val TAG = this.javaClass.getSimpleName()
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private var loadingDialog: Dialog? = null

    abstract val layoutId: Int
    abstract fun releaseResources()

    fun addDisposable(disposable: io.reactivex.disposables.Disposable): io.reactivex.disposables.Disposable {
        disposables.add(disposable)
        return disposable
    }

    // Loading Dialog => 커스텀 가능한 영역..
    fun showLoadingDialog() {
        val context = activity ?: return
        // Returns early while a dialog is showing, so repeated calls do not open a second one.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            return
        }
        loadingDialog = showProgressDialog(context)
    }

    // Loading Dialog => 커스텀 가능한 영역..
    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(layoutId, viewGroup, false);
    }

    override fun onDestroyView() {
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // add new ones.
        disposables.clear()
        dismissLoadingDialog()
        super.onDestroyView()
        // Called after super.onDestroyView, so subclass cleanup runs last.
        releaseResources()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind<B>(view)
    }
}
