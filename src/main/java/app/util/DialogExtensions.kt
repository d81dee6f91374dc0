/*
 * Shows or dismisses a dialog only after finding the Activity behind its context and checking that
 * the Activity is not destroyed. It also opens and closes the soft keyboard for a view. Both
 * dialog helpers run the same check: the platform flag on API 17 and above, the BaseActivity flag
 * below that, and no check otherwise.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager

import app.ui.base.BaseActivity

@SuppressLint("NewApi")
fun Dialog.dismissSafely() {
    // If no Activity is found in the context chain, the whole call does nothing and the dialog
    // stays as it is.
    getActivity(context)?.let { activity ->
        // Activity.isDestroyed is only available from API 17
        val isSafe = if (Build.VERSION.SDK_INT >= 17) {
            !activity.isDestroyed
        } else if (activity is BaseActivity) {
            !activity.isActivityDestroyed()
        } else {
            // Below API 17, a plain Activity has no destroyed flag to read, so the call goes
            // ahead.
            true
        }

        if (isSafe) {
            dismiss()
        }
    }
}

@SuppressLint("NewApi")
fun Dialog.showSafely() {
    getActivity(context)?.let { activity ->
        // Activity.isDestroyed is only available from API 17
        val isSafe = if (Build.VERSION.SDK_INT >= 17) {
            !activity.isDestroyed
        } else if (activity is BaseActivity) {
            !activity.isActivityDestroyed()
        } else {
            true
        }

        if (isSafe) {
            show()
        }
    }
}

/**
 * Unwraps ContextWrapper layers one by one until it reaches an Activity. It returns null when the
 * chain ends at a base context that is neither.
 */
fun getActivity(c: Context): Activity? = when (c) {
    is Activity -> c
    is ContextWrapper -> getActivity(c.baseContext)
    else -> null
}

fun View.showKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the view's window token, so it acts only on the window the view is attached to.
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}
