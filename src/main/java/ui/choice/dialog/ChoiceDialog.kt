/*
 * Builds a multi-select list dialog. The Builder gathers the title, message, items, preselected
 * ids, button texts and listeners, and build() passes them to the private constructor. The
 * constructor inflates the layout and wires up an adapter whose position-keyed checked map is the
 * only selection state. Each row tap toggles that map within a maximum count, then refreshes the
 * list and the confirm button and notifies the item listener. Confirm hands the checked values to
 * the selection listener. Nothing is shown until show() is called.
 */
package ui.choice.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.IdRes
import app.LayoutRes
import app.StringRes
import app.util.setOnThrottledClick
import app.util.setVisible
import app.util.showToast

class ChoiceDialog<T> private constructor(
    context: Context,
    title: String?,
    message: String?,
    items: List<SelectableItem<T>>?,
    preselectedKeys: List<String>?,
    itemListener: ItemSelectedListener<T>?,
    cancelText: String?,
    confirmText: String?,
    cancelListener: DialogInterface.OnClickListener?,
    selectionListener: SelectionListener<T>?,
    dismissOnConfirm: Boolean,
    maxCount: Int
) {
    /**
     * show() returns this instance, so callers can dismiss it later.
     */
    private val dialog: AppCompatDialog = AppCompatDialog(context)

    init {

        val dialogView = LayoutInflater.from(context).inflate(LayoutRes.base_list_dialog, null)
        dialog.addContentView(dialogView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val titleTextView: TextView = dialogView.findViewById(IdRes.title)
        val messageTextView: TextView = dialogView.findViewById(IdRes.message)
        val titleWrapper: LinearLayout = dialogView.findViewById(IdRes.title_wrapper)


        val twoButtonView: LinearLayout = dialogView.findViewById(IdRes.two_button_view)
        val cancelButton: Button = dialogView.findViewById(IdRes.btn_dialog_bottom)
        val confirmButton: Button = dialogView.findViewById(IdRes.btn_dialog_top)
        val recyclerView: RecyclerView = dialogView.findViewById(IdRes.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // All layout, button and listener setup runs only when items is non-null.
        if (items != null) {
            val adapter = ChoiceAdapter(context, items, preselectedKeys)
            adapter.setClickListener(object : ChoiceAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {

                    // Tapping a checked row always unchecks it. An unchecked row is checked only
                    // if the current count is not equal to maxCount.
                    if (adapter.checkedStates[position] == true) adapter.checkedStates[position] = false
                    else {
                        with(adapter.checkedItems.size) {
                            when (this) {
                                // With maxCount 3 and three rows checked, tapping a fourth row
                                // shows this toast and leaves the row unchecked.
                                maxCount -> context.showToast(context.getString(StringRes.multi_select_exceed_max, maxCount))
                                else -> adapter.checkedStates[position] = true
                            }
                        }
                    }
                    // Confirm stays enabled only while at least one row is checked.
                    confirmButton.isEnabled = adapter.checkedStates.containsValue(true)
                    // Rebinds every row so that label colours and icons follow the updated map.
                    adapter.notifyDataSetChanged()
                    // This fires on every tap, including one the cap blocked, with the item's
                    // state already updated.
                    itemListener?.onItemSelected(this@ChoiceDialog, items[position], position)
                    // With confirmText "OK" and two rows checked, this reads "OK 2"; with none
                    // checked, it reads "OK".
                    confirmButton.text = "${confirmText}${if (adapter.checkedItems.isNotEmpty()) " ${adapter.checkedItems.size}" else ""}"
                }
            })
            recyclerView.adapter = adapter
            // The title area is hidden only when both the title and the message are empty.
            titleWrapper.setVisible(!(title.isNullOrEmpty() && message.isNullOrEmpty()))
            titleTextView.setVisible(!title.isNullOrEmpty())
            messageTextView.setVisible(!message.isNullOrEmpty())
            titleTextView.text = title
            messageTextView.text = message

            if (cancelText.isNullOrEmpty().not() || confirmText.isNullOrEmpty().not()) {
                twoButtonView.visibility = View.VISIBLE
            }

            // Set up buttons
            if (cancelText.isNullOrEmpty()) {
                cancelButton.visibility = View.GONE
            } else {
                cancelButton.text = cancelText
                // Cancel dismisses only when dismissOnConfirm is true, and then reports
                // BUTTON_NEGATIVE to the cancel listener.
                cancelButton.setOnThrottledClick {
                    if (dismissOnConfirm) dialog.dismiss()
                    cancelListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                }
            }

            if (confirmText.isNullOrEmpty()) {
                confirmButton.visibility = View.GONE
            } else {
                // This uses the same counter label as the tap handler, so preselected items show
                // in the count from the start.
                confirmButton.text = "${confirmText}${if (adapter.checkedItems.isNotEmpty()) " ${adapter.checkedItems.size}" else ""}"
                confirmButton.setOnThrottledClick {
                    // Dismissal comes before the callback, but checkedItems is read from the
                    // adapter, so the selection is still available.
                    if (dismissOnConfirm) dialog.dismiss()
                    selectionListener?.onSelectionConfirmed(this@ChoiceDialog, adapter.checkedItems)
                }
            }
            dialog.setContentView(dialogView)
            dialog.setCancelable(true)
            // The back key can cancel the dialog, but touches outside it cannot.
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    fun show(): AppCompatDialog {
        dialog.show()
        return dialog
    }

    /**
     * Every setter returns the builder for chaining, and text resource ids are resolved to strings
     * at the moment they are set.
     */
    class Builder<T>(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var items: List<SelectableItem<T>>? = null
        private var preselectedKeys: List<String>? = null
        private var itemListener: ItemSelectedListener<T>? = null

        private var cancelText: String? = null
        private var confirmText: String? = null
        private var selectionListener: SelectionListener<T>? = null
        private var cancelListener: DialogInterface.OnClickListener? = null

        private var dismissOnConfirm: Boolean = true
        /**
         * The limit is 100000 unless setMaxCount is called.
         */
        private var maxCount: Int = 100000

        fun setItems(data: List<SelectableItem<T>>): Builder<T> {
            items = data
            return this
        }

        fun setMessage(message: Int): Builder<T> {
            this.message = context.resources.getString(message)
            return this
        }

        fun setTitle(title: Int): Builder<T> {
            this.title = context.resources.getString(title)
            return this
        }

        fun setMaxCount(count: Int): Builder<T> {
            maxCount = count
            return this
        }

        /**
         * These keys are compared against each SelectableItem's id.
         */
        fun setPreselected(data: List<String>): Builder<T> {
            preselectedKeys = data
            return this
        }

        fun setCancelButton(text: Int, listener: DialogInterface.OnClickListener?): Builder<T> {
            cancelText = context.resources.getString(text)
            cancelListener = listener
            return this
        }

        /**
         * The lambda is wrapped in a SelectionListener so the constructor only deals with the
         * interface type.
         */
        fun setConfirmButton(text: Int, listener: (helper: ChoiceDialog<T>, items: List<T>) -> Unit): Builder<T> {
            this.confirmText = context.resources.getString(text)
            selectionListener = object : SelectionListener<T> {
                override fun onSelectionConfirmed(helper: ChoiceDialog<T>, item: List<T>) {
                    listener(helper, item)
                }
            }
            return this
        }

        /**
         * The dialog is only built here; the caller must still call show().
         */
        fun build(): ChoiceDialog<T> {
            return ChoiceDialog(
                context,
                title,
                message,
                items,
                preselectedKeys,
                itemListener,
                cancelText,
                confirmText,
                cancelListener,
                selectionListener,
                dismissOnConfirm,
                maxCount
            )
        }
    }


    /**
     * Receives the values of all checked items when confirm is tapped.
     */
    interface SelectionListener<T> {
        fun onSelectionConfirmed(helper: ChoiceDialog<T>, item: List<T>)
    }

    /**
     * Receives the tapped item and its position after each row tap.
     */
    interface ItemSelectedListener<T> {
        fun onItemSelected(dialog: ChoiceDialog<T>, item: SelectableItem<T>, position: Int)
    }
}
