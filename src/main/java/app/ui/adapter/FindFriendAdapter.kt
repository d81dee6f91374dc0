/*
 * RecyclerView adapter for paged user search results that tracks the current search text and page
 * count next to the user list. setSearch installs a first page, updateSearch either appends
 * another page or starts over, and addUsers appends with a full refresh. getLastAccessTime returns
 * the lastAccessAt of the final row. Each row shows nickname, gender, country and avatar,
 * highlights the logged-in user, and passes on taps only for users whose exposure is true.
 */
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
import app.prefs.AppPrefs
import app.util.getProfileIconRes
import app.util.setOnThrottledClick
import app.device.CountryNameFormatter
import app.util.MessageUtils
import com.solnetro.base.model.Gender
import com.solnetro.base.model.User
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class FindFriendAdapter(private val listener: FindFriendClickListener?, activity: Activity) :
    RecyclerView.Adapter<FindFriendAdapter.FindFriendViewHolder>() {

    private var users = mutableListOf<User>()
    private val activity: Activity = activity
    var searchText: String? = null
    var page: Int = 0
    var hasMore: Boolean = true

    fun setSearch(searchText: String, friendList: MutableList<User>) {
        this.searchText = searchText
        // The passed list becomes the backing list itself, so later addUsers calls append into the
        // caller's list object.
        this.users = friendList
        this.page = 0
        notifyDataSetChanged()
    }

    // The same search text loads the next page; any other text starts a new search
    fun updateSearch(searchText: String, userList: List<User>) {
        // Matching ignores case. With "Anna" stored, "anna" raises page from 0 to 1 and appends,
        // while "Ben" replaces the list and resets page to 0. An empty or null stored text always
        // takes the restart branch.
        if (!TextUtils.isEmpty(this.searchText) &&
            (this.searchText == null || this.searchText.equals(searchText, true))
        ) {
            this.page++
            addUsers(userList)
        } else {
            this.searchText = searchText
            this.users = mutableListOf()
            this.page = 0
            addUsers(userList)
        }
    }

    fun addUsers(userList: List<User>) {
        this.users.addAll(userList)
        notifyDataSetChanged()
    }

    fun getLastAccessTime(): Long {
        // Reads the last user. With an empty list the index is -1 and this throws
        // IndexOutOfBoundsException, so at least one user must be loaded.
        return users[users.size - 1].lastAccessAt
    }


    interface FindFriendClickListener {
        fun onUserClick(data: User)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FindFriendViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_find_friend_list, parent, false)
        return FindFriendViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FindFriendViewHolder, position: Int) {
        val user = users[position]
        holder.nameView.text = user.nickName
        // Any gender value other than Male is shown with the female label.
        holder.genderView.text = activity.getString(
            if (user.gender == Gender.Male) R.string.male
            else R.string.female
        )
        holder.localeView.text = CountryNameFormatter.format(user.locale)
        // The logged-in user's name is drawn in the primary color and every other name in gray.
        holder.nameView.setTextColor(
            ContextCompat.getColor(
                activity,
                if (isCurrentUser(user)) R.color.colorPrimary else R.color.gray_900
            )
        )
        holder.container.setOnThrottledClick {
            // A user whose exposure is false gets a message instead of reaching the listener.
            if (!user.exposure) {
                MessageUtils.show(R.string.find_friend_block_get_message)
                return@setOnThrottledClick
            }
            listener?.onUserClick(user)
        }
        bindAvatar(user, holder, position)
    }

    private fun isCurrentUser(user: User?): Boolean {
        val loggedInUser = AppPrefs.user
        // False when no user is logged in or the row's user is null; otherwise the two userIds
        // must match.
        return loggedInUser != null && user != null && user.userId == loggedInUser.userId
    }

    private fun bindAvatar(user: User, holder: FindFriendViewHolder, pos: Int) {
        if (user.profileUrl.isNullOrEmpty()) {
            // The fallback icon is chosen by adapter position, not by any field of the user. A
            // pending load of an earlier user's picture is cancelled.
            Picasso.get().cancelRequest(holder.imageView)
            holder.imageView.setImageResource(pos.getProfileIconRes())
        } else {
            Picasso.get().load(user.profileUrl).also {
                it.fit()
                it.into(holder.imageView)
            }
        }
    }

    override fun getItemCount(): Int {
        return users.size
    }

    class FindFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val localeView: TextView = itemView.findViewById(R.id.locale)
        val genderView: TextView = itemView.findViewById(R.id.gender)
        val imageView: CircleImageView = itemView.findViewById(R.id.image)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }

}
