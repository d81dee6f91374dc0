package app.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.util.MessageUtils
import app.util.getProfileIconRes
import app.util.setOnLongClick
import app.util.setOnThrottledClick
import com.solnetro.base.model.Friend
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Lists friends as rows where a tap selects the friend and a long press asks for the friend's
 * menu. Both go through the optional listener.
 */
class FriendListAdapter(private val listener: FriendClickListener?, private val activity: Activity?) : RecyclerView.Adapter<FriendListAdapter.FriendViewHolder>() {
    private var friends: List<Friend> = emptyList()

    interface FriendClickListener {
        fun onFriendLongClick(friend: Friend)
        fun onFriendClick(friend: Friend)
    }

    class FriendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView
        val profileImage: CircleImageView
        val unblockView: TextView
        val container: LinearLayout

        init {
            nameView = view.findViewById(R.id.name)
            profileImage = view.findViewById(R.id.profile_image)
            unblockView = view.findViewById(R.id.unblock)
            container = view.findViewById(R.id.container)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friend_list, parent, false)
        return FriendViewHolder(view)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val list = friends
        val friend = list[position]
        // Names and colours are read through the activity. Without one, binding stops here and the
        // row is not updated.
        val activity = this.activity ?: return
        // A friend is shown as withdrawn only when signed out and without a name
        val signOut = if(!TextUtils.isEmpty(friend.name) || !friend.isSignOut) {
            false
        } else {
            true
        }
        val name = if(signOut) {
            activity.getString(R.string.withdrawal_user)
        } else {
            friend.name
        }
        holder.nameView.text = name
        holder.nameView.setTextColor(ContextCompat.getColor(activity, if(signOut) R.color.gray_500 else R.color.gray_900))
        // The unblock label stays hidden; the whole row container takes the taps.
        holder.unblockView.visibility = View.GONE
        holder.container.setOnLongClick { listener?.onFriendLongClick(friend) }
        holder.container.setOnThrottledClick {
            // This checks only isSignOut, not the name. A signed-out friend who still has a name
            // is shown normally, yet a tap shows the toast instead of selecting the friend.
            if(friend.isSignOut) {
                MessageUtils.Toaster.show(R.string.withdrawal_user)
            } else {
                listener?.onFriendClick(friend)
            }
        }
        bindProfileImage(friend, holder)
    }

    override fun getItemCount(): Int {
        return friends.size
    }

    /**
     * Null and empty input both end as an empty list. A non-empty list is kept as given, and every
     * call redraws all rows.
     */
    fun setFriends(friends: List<Friend>?) {
        if (friends != null) {
            if (friends.isEmpty()) {
                this.friends = ArrayList()
            } else {
                this.friends = friends
            }
        } else {
            this.friends = ArrayList()
        }
        notifyDataSetChanged()
    }

    private fun bindProfileImage(friend: Friend, holder: FriendViewHolder) {
        // A null or empty URL falls back to a local icon chosen from the friend's position, with a
        // pending load of an earlier friend's picture cancelled.
        if (friend.profileUrl == null || friend.profileUrl!!.isEmpty()) {
            Picasso.get().cancelRequest(holder.profileImage)
            holder.profileImage.setImageResource(friend.position.getProfileIconRes())
        } else {
            val wantedUrl = friend.profileUrl
            val request = Picasso.get().load(wantedUrl)
            request.fit()
            request.into(holder.profileImage)
        }
    }
}
