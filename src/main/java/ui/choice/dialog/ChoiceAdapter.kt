/*
 * Binds selectable items to list rows and keeps each row's checked flag in a map keyed by
 * position, seeded from preselected ids. Binding colours the label and shows the icon from that
 * map. A click only reports its position to the listener, so the listener must change the map and
 * ask for a rebind.
 */
package ui.choice.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ColorRes
import app.IdRes
import app.LayoutRes
import app.util.setVisible

class ChoiceAdapter<T>(private val context: Context, private val dataList: List<SelectableItem<T>>, private val preselectedKeys: List<String>?) :
    RecyclerView.Adapter<ChoiceAdapter<T>.ItemViewHolder>() {
    private var clickListener: OnItemClickListener? = null
    /**
     * Other code may change this map directly, and rows show a change only after they are rebound.
     */
    val checkedStates = HashMap<Int, Boolean>()

    init {
        // An item starts checked when its id is in preselectedKeys; a null list leaves every item
        // unchecked.
        dataList.forEachIndexed { index, item ->
            checkedStates[index] = preselectedKeys?.contains(item.id) ?: false
        }
    }

    /**
     * This is recomputed on every read, in list order; for example, states {0:true, 1:false,
     * 2:true} yield the values of items 0 and 2.
     */
    val checkedItems: List<T>
        get() = dataList.filterIndexed { index, _ -> checkedStates[index] == true }.map { it.value }


    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(IdRes.name)
        val icon: ImageView = itemView.findViewById(IdRes.selected_icon)
    }

    fun setClickListener(listener: OnItemClickListener) {
        this.clickListener = listener
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = dataList[position]
        holder.title.text = item.label
        val isChecked = checkedStates[position] == true

        holder.title.setTextColor(ContextCompat.getColor(context, if (isChecked) ColorRes.blue_700 else ColorRes.gray_900))
        holder.icon.setVisible(isChecked)
        // Set the click listener for the entire item view
        if (clickListener != null) {
            // The position is read at click time rather than captured at bind time, so it follows
            // the holder's current position.
            holder.itemView.setOnClickListener {
                clickListener?.onItemClick(holder.itemView, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.item_single_choice_dialog_list, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // Interface to handle item click events
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
