/*
 * Lists Friend items as rows with a name, an avatar and an unblock view whose tap hands the row's
 * Friend to the listener. setFriends swaps the list and redraws, FriendViewHolder finds its views
 * once per inflated row, and onBindViewHolder fills a row from friends[position]. A friend with a
 * profile URL gets a Picasso load; otherwise the row gets a bundled icon.
 */
package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.util.getProfileIconRes
import app.util.setOnThrottledClick
import androidx.recyclerview.widget.RecyclerView
import com.solnetro.base.model.Friend
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class BlockFriendListAdapter(private val listener: FriendClickListener?, activity: Activity) :
    RecyclerView.Adapter<BlockFriendListAdapter.FriendViewHolder>() {

    /**
     * Starts empty, so no rows show until the first setFriends call.
     */
    private var friends: List<Friend> = listOf()

    fun setFriends(friendList: List<Friend>) {
        // The caller's list is kept as is, not copied. Later changes to it show only after another
        // setFriends or notify call.
        this.friends = friendList
        // Redraws every row without item animations, since no per-item change is reported.
        notifyDataSetChanged()
    }

    interface FriendClickListener {
        fun onFriendClick(data: Friend)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // layout params from the XML.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_friend_list, parent, false)
        return FriendViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val item = friends[position]
        holder.nameView.text = item.name
        // Set on every bind, so the view shows regardless of the layout's default visibility.
        holder.unblockView.visibility = View.VISIBLE
        // The handler is replaced on every bind, so a recycled row reports its current item. If
        // the listener is null, the tap does nothing.
        holder.unblockView.setOnThrottledClick {
            listener?.onFriendClick(item)
        }
        bindAvatar(item, holder)
    }

    private fun bindAvatar(item: Friend, holder: FriendViewHolder) {
        // A null or empty profileUrl shows a bundled icon chosen by item.position. Otherwise
        // Picasso loads the URL, scaled by fit() to the view's measured size. A pending load of an
        // earlier friend's picture is cancelled.
        if (item.profileUrl.isNullOrEmpty()) {
            Picasso.get().cancelRequest(holder.avatarView)
            holder.avatarView.setImageResource(item.position.getProfileIconRes())
        } else {
            Picasso.get().load(item.profileUrl).also {
                // Picasso's into() also drops an earlier request on the same view, so only the
                // icon branch needs the explicit cancel.
                it.fit()
                it.into(holder.avatarView)
            }
        }
    }

    class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val avatarView: CircleImageView = itemView.findViewById(R.id.profile_image)
        val unblockView: TextView = itemView.findViewById(R.id.unblock)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }

    override fun getItemCount(): Int {
        return friends.size
    }

}
