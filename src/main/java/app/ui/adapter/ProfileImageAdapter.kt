/*
 * Shows the twelve profile icons as items to pick from, and exposes the chosen index as
 * selectedPosition. Nothing is shown until loadIcons fills positions, because the item count comes
 * from that list. Each item's icon comes from profileIconIds at the same index.
 */
package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class ProfileImageAdapter(private val activity: Activity) :
    RecyclerView.Adapter<ProfileImageAdapter.ProfileImageViewHolder>() {

    /**
     * Starts at 0, so the first icon counts as chosen before any tap, and only a tap on an item
     * changes it.
     */
    var selectedPosition = 0
        private set
    /**
     * The order matches OpenChatListAdapter's remainder mapping, so index i here is the icon that
     * adapter shows for a profile id with remainder i.
     */
    private val profileIconIds = intArrayOf(
        R.drawable.icon_open_chat_profile_1,
        R.drawable.icon_open_chat_profile_2,
        R.drawable.icon_open_chat_profile_3,
        R.drawable.icon_open_chat_profile_4,
        R.drawable.icon_open_chat_profile_5,
        R.drawable.icon_open_chat_profile_6,
        R.drawable.icon_open_chat_profile_7,
        R.drawable.icon_open_chat_profile_8,
        R.drawable.icon_open_chat_profile_9,
        R.drawable.icon_open_chat_profile_10,
        R.drawable.icon_open_chat_profile_11,
        R.drawable.icon_open_chat_profile_12
    )
    private val positions: ArrayList<Int> = ArrayList()
    private val picasso: Picasso
    fun loadIcons() {
        for (i in profileIconIds.indices) {
            positions.add(i)
        }
        notifyDataSetChanged()
    }

    class ProfileImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileImageView: CircleImageView = view.findViewById(R.id.profile_image)
        val selectedView: ImageView = view.findViewById(R.id.selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileImageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_profile_image_list, parent, false)
        return ProfileImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProfileImageViewHolder, position: Int) {
        val profileIconId = profileIconIds[position]
        val request = picasso.load(profileIconId)
        request.fit()
        request.centerCrop()
        request.into(holder.profileImageView)
        // The chosen item gets a border of width 10 and its selected marker, and every other item
        // has neither.
        holder.profileImageView.setBorderWidth(if (position == selectedPosition) 10 else 0)
        holder.selectedView.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        holder.profileImageView.setOnClickListener {
            // Uses the position captured at bind time, then redraws every item so the previous
            // choice loses its border.
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return positions.size
    }

    init {
        picasso = Picasso.get()
    }
}
