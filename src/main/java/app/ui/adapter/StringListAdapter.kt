/*
 * Shows a list of strings as tappable base_string_item rows and reports the tapped text and its
 * position to the listener set through setOnItemSelected.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.BaseStringItemBinding
import app.util.setOnThrottledClick
import app.viewholder.BaseViewHolder

/**
 * 문자열 리스트를 받으면 리스트 형태로 표시하는 Adapter
 *
 * @property onItemSelected Function2<String, Int, Unit>?
 * @property items MutableList<String>
 */
class StringListAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {

    private var onItemSelected: ((String, Int) -> Unit)? = null
    private var items: MutableList<String> = mutableListOf()

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val binding = holder.binding as BaseStringItemBinding

        val item = items[position]

        binding.text.text = item

        binding.container.setOnThrottledClick {
            // position is the index at bind time; it stays correct because setItems redraws every
            // row.
            onItemSelected?.invoke(item, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.base_string_item, parent, false)
        return BaseViewHolder<ViewDataBinding>(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list reach the
     * adapter but are not drawn until a redraw.
     */
    fun setItems(list: MutableList<String>) {
        items = list
        notifyDataSetChanged()
    }

    fun setOnItemSelected(listener: (String, Int) -> Unit) {
        onItemSelected = listener
    }

}
