/*
 * DataBindingUtil.bind runs once, when the holder is built, so the binding stays tied to this row
 * view for the holder's whole life, including reuse.
 */
package app.viewholder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/** A list row whose view is bound through data binding; binding is null for an untagged view. */
open class BaseViewHolder<T : ViewDataBinding>(view: View) : RecyclerView.ViewHolder(view) {
    val binding: T? = DataBindingUtil.bind(view)
}
