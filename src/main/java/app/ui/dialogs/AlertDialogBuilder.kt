/*
 * Collects dialog content in private fields through chained setters, each returning the builder,
 * and turns it into an AppCompatDialog in create(). create() inflates the base_dialog layout,
 * looks up each part by id, and either fills that part from the stored fields or sets it to GONE,
 * so the field values at that moment decide what appears. show() is create() followed by
 * Dialog.show(). Button click handlers read the builder's button and dismiss fields when clicked,
 * not when the dialog is built. A nested scroll listener toggles the edge indicators while the
 * content scrolls.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import androidx.core.widget.NestedScrollView
import androidx.legacy.widget.Space

import app.IdRes
import app.LayoutRes
import app.StyleRes

class AlertDialogBuilder(
    private val context: Context
) {
    /**
     * Checked with TextUtils.isEmpty, so null and "" both hide the title and keep the top scroll
     * indicator hidden.
     */
    private var title: CharSequence? = null
    /**
     * Only null hides the message; an empty string still shows the message panel with no text and
     * suppresses the fallback spacer.
     */
    private var message: CharSequence? = null
    private var subMessage: CharSequence? = null
    private var positiveButton: AlertButton? = null
    private var negativeButton: AlertButton? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var icon: Drawable? = null
    /**
     * A View can have only one parent, so a second create() with the same view makes addView throw
     * IllegalStateException.
     */
    private var customView: View? = null
    private var cancelable: Boolean = true
    /**
     * When true, a button click dismisses the dialog before that button's listener runs.
     */
    private var dismissOnButtonClick: Boolean = true

    fun setCustomView(view: View): AlertDialogBuilder {
        this.customView = view
        return this
    }

    /**
     * Resolves the label with Context.getText when called, which keeps styling spans, then
     * replaces any earlier positive button through the CharSequence overload.
     */
    fun setPositiveButton(
        @StringRes labelId: Int,
        listener: ((dialog: DialogInterface, which: Int) -> Unit)?
    ): AlertDialogBuilder {
        val text = context.getText(labelId)
        this.setPositiveButton(text, listener)
        return this
    }

    fun setNegativeButton(
        @StringRes labelId: Int,
        listener: ((dialog: DialogInterface, which: Int) -> Unit)?
    ): AlertDialogBuilder {
        val text = context.getText(labelId)
        this.setNegativeButton(text, listener)
        return this
    }

    /**
     * A null listener still gives a visible button; with dismissOnButtonClick true, clicking it
     * only dismisses.
     */
    fun setPositiveButton(
        label: CharSequence,
        listener: ((DialogInterface, Int) -> Unit)?
    ): AlertDialogBuilder {
        this.positiveButton = AlertButton(label, listener)
        return this
    }

    fun setNegativeButton(
        label: CharSequence,
        listener: ((DialogInterface, Int) -> Unit)?
    ): AlertDialogBuilder {
        this.negativeButton = AlertButton(label, listener)
        return this
    }

    /**
     * Each call builds a new dialog, so two calls show two separate dialogs.
     */
    fun show(): Dialog {
        val dialog: Dialog = this.create()
        dialog.show()
        return dialog
    }

    /**
     * Worked case: only a positive button and no icon leaves buttonPanel visible, the negative
     * button and button gap GONE, and the icon and both icon gaps GONE.
     */
    fun create(): Dialog {
        val dialog = AppCompatDialog(context, StyleRes.AppTheme_Dialog_Alert)

        val view = LayoutInflater.from(context).inflate(LayoutRes.base_dialog, null)
        dialog.setContentView(view)

        dialog.setCancelable(cancelable)
        dialog.setOnCancelListener(cancelListener)
        dialog.setOnDismissListener(dismissListener)

        val titleTxt: TextView = view.findViewById(IdRes.title)
        val subMessageTxt: TextView = view.findViewById(IdRes.sub_message)
        val scrollView: NestedScrollView = view.findViewById(IdRes.scrollView)
        val textSpacerNoMessage: Space = view.findViewById(IdRes.textSpacerNoMessage)
        val messageTxt: TextView = view.findViewById(IdRes.message)
        val contentPanel: FrameLayout = view.findViewById(IdRes.contentPanel)
        val customContent: FrameLayout = view.findViewById(IdRes.custom)
        val customPanel: FrameLayout = view.findViewById(IdRes.customPanel)
        val buttonPanel: LinearLayout = view.findViewById(IdRes.buttonPanel)
        val negationBtn: TextView = view.findViewById(IdRes.negative)
        val positiveBtn: TextView = view.findViewById(IdRes.positive)
        val buttonGap: android.widget.Space = view.findViewById(IdRes.button_gap)
        val iconImg: ImageView = view.findViewById(IdRes.icon)
        val imageTitleGap: android.widget.Space = view.findViewById(IdRes.image_title_gap)
        val imageCustomGap: android.widget.Space = view.findViewById(IdRes.image_custom_gap)
        val scrollIndicatorUp: View = view.findViewById(IdRes.scrollIndicatorUp)
        val scrollIndicatorDown: View = view.findViewById(IdRes.scrollIndicatorDown)

        // Computed once and also handed to the scroll listener, so with no title the top indicator
        // never shows.
        val hasTitle: Boolean = !TextUtils.isEmpty(title)

        if (!hasTitle) {
            // Hide the title text
            titleTxt.visibility = View.GONE
        } else {
            titleTxt.text = title
        }

        // Set up the sub message
        if (TextUtils.isEmpty(subMessage)) {
            subMessageTxt.visibility = View.GONE
        } else {
            subMessageTxt.text = subMessage
        }

        // Set up scroll view default behavior
        scrollView.isFocusable = false

        // If there is no message and no custom view, show the fallback spacer
        if (message == null && customView == null) {
            textSpacerNoMessage.visibility = View.VISIBLE
        }

        // Set up the message text view
        if (message != null) {
            messageTxt.text = message
        } else {
            messageTxt.visibility = View.GONE
            // Besides hiding the message, this takes it out of the scroll view and hides the
            // surrounding panel, so no text area takes space.
            scrollView.removeView(messageTxt)
            contentPanel.visibility = View.GONE
        }

        // Set up the custom view
        if (customView != null) {
            customContent.addView(customView)
        } else {
            customPanel.visibility = View.GONE
        }

        // Set up the buttons
        val hasButtons = !(negativeButton == null && positiveButton == null)
        // False only when both buttons are null; the same flag gates the bottom scroll indicator.
        if (!hasButtons) {
            buttonPanel.visibility = View.GONE
        }
        else {
            // Negative button
            if (negativeButton == null) {
                negationBtn.visibility = View.GONE
            } else {
                negationBtn.text = negativeButton?.label
                // This lambda reads negativeButton and dismissOnButtonClick from the builder at
                // click time, so later setter calls change what an already built dialog does.
                negationBtn.setOnClickListener {
                    if (dismissOnButtonClick) {
                        dialog.dismiss()
                    }
                    // The which argument is DialogInterface.BUTTON_NEGATIVE, so one listener can
                    // serve both buttons and tell them apart.
                    negativeButton?.listener?.invoke(dialog, DialogInterface.BUTTON_NEGATIVE)
                }
            }

            // Positive button
            if (positiveButton == null) {
                positiveBtn.visibility = View.GONE
            } else {
                positiveBtn.text = positiveButton?.label
                positiveBtn.setOnClickListener {
                    if (dismissOnButtonClick) {
                        dialog.dismiss()
                    }
                    positiveButton?.listener?.invoke(dialog, DialogInterface.BUTTON_POSITIVE)
                }
            }

            // Set the button gap
            buttonGap.visibility = if (negativeButton != null && positiveButton != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Set up the icon; a dialog with an icon shows its message in bold
        iconImg.visibility = if (icon == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // A null typeface makes TextView use the default family in the chosen style, replacing any
        // family set in the layout.
        messageTxt.setTypeface(null, if (icon == null) Typeface.NORMAL else Typeface.BOLD)
        if (icon != null) {
            iconImg.setImageDrawable(icon)
        }
        imageTitleGap.visibility = if (icon == null) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Set the gap between the icon and the custom view
        imageCustomGap.visibility = if (icon != null && customView != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Set up the scroll indicators
        scrollView.setOnScrollChangeListener(
            AlertScrollListener(
                scrollIndicatorUp,
                hasTitle,
                scrollIndicatorDown,
                hasButtons
            )
        )

        // Set up the transparent background
        if (dialog.window != null) {
            // A transparent window background lets the inflated layout's own background show
            // instead of the window's.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }

    /**
     * Runs only on scroll changes, so until the first scroll the indicators keep the visibility
     * the layout gives them.
     */
    private class AlertScrollListener(
        private val scrollIndicatorUp: View,
        private val hasTitle: Boolean,
        private val scrollIndicatorDown: View,
        private val hasButtons: Boolean
    ) : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(
            view: NestedScrollView?,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // canScrollVertically(-1) is true only when content lies above; at scrollY 0 it is
            // false and the up indicator is GONE even with a title.
            scrollIndicatorUp.visibility = if (hasTitle && view != null && view.canScrollVertically(-1)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // canScrollVertically(1) checks for content below; once scrolled to the end the bottom
            // indicator hides.
            scrollIndicatorDown.visibility = if (hasButtons && view != null && view.canScrollVertically(1)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
