/*
 * Binds OpenChat items to rows showing the title, the country name, a relative creation time and
 * one of twelve profile icons, and passes a row tap to the optional listener. Data comes in
 * through setOpenChats, which replaces the list, or through addOpenChats, which appends to it, and
 * both redraw everything. lastOpenChatId and the hasMore flag are kept for callers that fetch and
 * append more items. The adapter itself never reads hasMore.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.viewholder.BaseViewHolder
import app.databinding.ItemOpenChatListBinding
import app.device.CountryNameFormatter
import app.util.setOnThrottledClick
import com.solnetro.base.model.OpenChat
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale

class OpenChatListAdapter(
    private val context: Context,
    private val listener: OpenChatClickListener?
) : RecyclerView.Adapter<OpenChatListAdapter.OpenChatViewHolder>() {
    /**
     * Month and day only, used for anything ten days old or older.
     */
    private val dateFormat = SimpleDateFormat("MM.dd", Locale.getDefault())
    private var openChats: MutableList<OpenChat> = ArrayList()
    private var hasMore: Boolean = true
    private val picasso: Picasso

    /**
     * Reads the last item, so it must not be read while the list is empty.
     */
    val lastOpenChatId: Long
        get() = openChats[openChats.size - 1].openChatId

    init {
        picasso = Picasso.get()
    }

    interface OpenChatClickListener {
        fun onOpenChatClick(openChat: OpenChat)
    }

    class OpenChatViewHolder(view: View) : BaseViewHolder<ItemOpenChatListBinding>(view)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): OpenChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_open_chat_list, parent, false)
        return OpenChatViewHolder(view)
    }

    override fun onBindViewHolder(holder: OpenChatViewHolder, i: Int) {
        val openChat = openChats[i]
        val itemBinding = holder.binding
        itemBinding?.title?.text = openChat.title
        itemBinding?.country?.text = CountryNameFormatter.format(openChat.country)
        itemBinding?.time?.text = formatTimeAgo(openChat.createdAt)
        val request = picasso.load(getOpenChatProfileIconRes(openChat.profileId))
        request.fit()
        request.centerCrop()
        request.into(itemBinding?.profileImage)
        itemBinding?.container?.setOnThrottledClick {
            listener?.onOpenChatClick(openChat)
        }
    }

    override fun getItemCount(): Int {
        return openChats.size
    }

    /**
     * Stores the caller's list itself, so later addOpenChats calls also grow that list.
     */
    fun setOpenChats(openChats: MutableList<OpenChat>) {
        this.openChats = openChats
        notifyDataSetChanged()
    }

    fun addOpenChats(openChats: List<OpenChat>) {
        this.openChats.addAll(openChats)
        notifyDataSetChanged()
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun hasMore(): Boolean {
        return hasMore
    }

    private fun formatTimeAgo(timestamp: Long): String {
        // A timestamp later than now gives a negative diff and falls into the minute branch.
        val diff = System.currentTimeMillis() - timestamp
        if (diff < 60 * 60 * 1000) {
            // Integer division truncates, so 59 minutes 59 seconds shows as 59.
            val min = diff / (60 * 1000)
            return context.getString(R.string.min_ago).format(min.toString())
        }

        if (diff < 24 * 60 * 60 * 1000) {
            // For example, 90 minutes gives 1 and 23 hours 59 minutes gives 23.
            val hour = diff / (60 * 60 * 1000)
            return context.getString(R.string.hour_ago).format(hour.toString())
        }

        // These Int products stay below the Int limit: 10 days is 864,000,000 ms.
        if (diff < 10 * 24 * 60 * 60 * 1000) {
            val day = diff / (24 * 60 * 60 * 1000)
            return context.getString(R.string.day_ago).format(day.toString())
        }

        // At ten days or more, the month and day are shown in MM.dd form instead of a count.
        return dateFormat.format(timestamp)
    }

    /**
     * Maps the profile id to icons 1 to 12 by remainder, so id 25 gives 25 % 12 = 1 and icon 2. A
     * negative id not divisible by 12 gives a negative remainder and falls through to icon 12.
     */
    private fun getOpenChatProfileIconRes(position: Long): Int {
        return if (position % 12 == 0L) R.drawable.icon_open_chat_profile_1
        else if (position % 12 == 1L) R.drawable.icon_open_chat_profile_2
        else if (position % 12 == 2L) R.drawable.icon_open_chat_profile_3
        else if (position % 12 == 3L) R.drawable.icon_open_chat_profile_4
        else if (position % 12 == 4L) R.drawable.icon_open_chat_profile_5
        else if (position % 12 == 5L) R.drawable.icon_open_chat_profile_6
        else if (position % 12 == 6L) R.drawable.icon_open_chat_profile_7
        else if (position % 12 == 7L) R.drawable.icon_open_chat_profile_8
        else if (position % 12 == 8L) R.drawable.icon_open_chat_profile_9
        else if (position % 12 == 9L) R.drawable.icon_open_chat_profile_10
        else if (position % 12 == 10L) R.drawable.icon_open_chat_profile_11
        else R.drawable.icon_open_chat_profile_12
    }
}
