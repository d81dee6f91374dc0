/*
 * RecyclerView adapter that shows chat rooms as rows with name, last message, time and avatar, and
 * passes taps and long presses on a row to the optional listener. setChatRooms swaps the whole
 * list and redraws every row. onBindViewHolder fills in text and visibility, then bindChatRoomType
 * chooses between a remote image and a default icon picked by position, with an overlay chosen by
 * room type.
 */
package app.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import app.util.getProfileIconRes
import app.util.setOnLongClick
import app.util.setOnThrottledClick
import androidx.recyclerview.widget.RecyclerView
import com.solnetro.base.model.ChatRoom
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Locale

class ChatRoomAdapter(private val listener: ChatRoomClickListener?, activity: Activity) :
    RecyclerView.Adapter<ChatRoomAdapter.ChatRoomViewHolder>() {

    /**
     * The pattern "a hh:mm" puts the AM/PM marker first and uses a 12-hour clock, so 14:05 in an
     * English locale becomes "PM 02:05". The default locale is read once, when the adapter is
     * built.
     */
    private val dateFormatter = SimpleDateFormat("a hh:mm", Locale.getDefault())
    private var chatRooms: List<ChatRoom> = listOf()

    fun setChatRooms(chatRoomList: List<ChatRoom>) {
        // The caller's list is kept by reference, not copied, and every row is rebound with no
        // per-item diff.
        this.chatRooms = chatRoomList
        notifyDataSetChanged()
    }

    interface ChatRoomClickListener {
        fun onChatRoomClick(data: ChatRoom)
        fun onChatRoomLongClick(data: ChatRoom)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatRoomViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_room, parent, false)
        return ChatRoomViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ChatRoomViewHolder, position: Int) {
        val item = chatRooms[position]

        holder.nameView.text = item.name
        holder.messageView.text = item.lastMessage
        // A null updatedAt clears the time text.
        holder.updateTimeView.text = item.updatedAt?.let { dateFormatter.format(it) }

        // Listeners are set again on each bind, so a recycled row reports the room it now shows
        // rather than an earlier one. With a null listener, taps do nothing.
        holder.container.setOnThrottledClick {
            listener?.onChatRoomClick(item)
        }

        holder.container.setOnLongClick {
            listener?.onChatRoomLongClick(item)
        }

        // The badge follows hasLastMessage alone, whether or not the lastMessage text is empty.
        holder.newMessageBadge.visibility = if (item.hasLastMessage) View.VISIBLE else View.GONE

        holder.messageView.visibility =
            if (TextUtils.isEmpty(item.lastMessage)) View.GONE else View.VISIBLE

        // The time shows only when there is message text, so a room with an updatedAt but no last
        // message shows neither.
        if (TextUtils.isEmpty(item.lastMessage)) {
            holder.updateTimeView.visibility = View.GONE
        } else {
            holder.updateTimeView.visibility =
                if (TextUtils.isEmpty(item.lastMessage)) View.GONE else View.VISIBLE
        }

        bindChatRoomType(item, holder)
    }

    private fun bindChatRoomType(item: ChatRoom, holder: ChatRoomViewHolder) {
        // A non-empty image takes priority and ends binding here, with the type icon hidden.
        if (!TextUtils.isEmpty(item.image)) {
            holder.typeIcon.visibility = View.GONE
            // fit() resizes the download to the avatar's measured size, which delays the load
            // until the view has been laid out.
            Picasso.get().load(item.image).also {
                it.fit()
                it.into(holder.avatarView)
            }
            return
        }

        // Without an image, the default avatar is picked by the room's position, and the type icon
        // decides what is drawn over it. A pending load of an earlier room's image is cancelled.
        Picasso.get().cancelRequest(holder.avatarView)
        holder.avatarView.setImageResource(item.position.getProfileIconRes())

        // A null type hides the icon. Any type other than openChat and findFriend also hides it,
        // through the else branch.
        if (item.chatRoomType == null) {
            holder.typeIcon.visibility = View.GONE
            return
        }
        when (item.chatRoomType) {
            ChatRoom.ChatRoomType.openChat -> {
                holder.typeIcon.visibility = View.VISIBLE
                // The placeholder is the same drawable and fading is off, so the icon appears with
                // no visible transition while Picasso decodes it.
                Picasso.get().load(R.drawable.icon_open_chat).also {
                    it.fit()
                    it.noFade()
                    it.placeholder(R.drawable.icon_open_chat)
                    it.into(holder.typeIcon)
                }
            }
            ChatRoom.ChatRoomType.findFriend -> {
                holder.typeIcon.visibility = View.VISIBLE
                Picasso.get().load(R.drawable.icon_message_white).also {
                    it.fit()
                    it.noFade()
                    it.placeholder(R.drawable.icon_message_white)
                    it.into(holder.typeIcon)
                }
            }
            else -> holder.typeIcon.visibility = View.GONE
        }
    }

    /**
     * Views are looked up once per inflated row and reused for every later bind of that holder.
     */
    class ChatRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val messageView: TextView = itemView.findViewById(R.id.message)
        val updateTimeView: TextView = itemView.findViewById(R.id.update_time)
        val newMessageBadge: TextView = itemView.findViewById(R.id.has_new_message)
        val avatarView: CircleImageView = itemView.findViewById(R.id.profile_image)
        val typeIcon: ImageView = itemView.findViewById(R.id.chat_room_type)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }

    override fun getItemCount(): Int {
        return chatRooms.size
    }

}
