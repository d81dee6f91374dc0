/*
 * Small UI helpers: toasts, view inflation and visibility, RxBinding click, long-click and text
 * listeners, a progress dialog, clipboard copy with a toast, one-shot LiveData event observation,
 * and a fade transition between activities. The Rx helpers drop the Disposable that subscribe
 * returns, so callers cannot cancel those listeners.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import app.AnimRes
import app.StringRes
import app.StyleRes
import app.ui.base.Event
import app.ui.base.EventObserver

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

fun Context.showToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

fun Context.showToastRes(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resId, duration).show()
}

fun <T : View> ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean): T {
    val inflater = LayoutInflater.from(context)
    // Unchecked cast: T must match the inflated root view, or the parent view when attachToRoot is
    // true.
    return inflater.inflate(layoutRes, this, attachToRoot) as T
}

fun View.setVisible(visible: Boolean) {
    // Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

// Ignores further clicks within the given window (milliseconds)
fun View.setOnThrottledClick(duration: Long = 500, listener: () -> Unit) {
    RxView.clicks(this)
        .throttleFirst(duration, TimeUnit.MILLISECONDS)
        .subscribe { listener() }
}

fun TextView.setOnTextChanged(listener: () -> Unit) {
    // textChanges emits the current text on subscribe, so the listener also runs once right away.
    RxTextView.textChanges(this)
        .subscribe { listener() }
}

fun View.setOnLongClick(listener: () -> Unit) {
    RxView.longClicks(this)
        .subscribe { listener() }
}

fun showProgressDialog(context: Context?): Dialog? {
    if (context == null) {
        return null
    }

    val dialog = Dialog(context, StyleRes.ProgressDialog)
    // Back cannot close the dialog, so the caller must keep the returned dialog and dismiss it; a
    // null context returns null instead.
    dialog.setCancelable(false)

    val progressBar = ProgressBar(context)
    dialog.addContentView(
        progressBar,
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    )
    dialog.show()

    return dialog
}

fun Context.copyText(text: String?) {
    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("label", text)
    clipboard.setPrimaryClip(clip)
    showToastRes(StringRes.text_copied)
}

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, block: (T) -> Unit) {
    this.observe(owner, EventObserver(block))
}

fun Activity.transitionFadeIn() {
    overridePendingTransition(AnimRes.activity_alpha_in, AnimRes.activity_alpha_out)
}
