/*
 * Shows a chat conversation in a RecyclerView, where adapter position 0 is always a header row and
 * every later position p maps to messages[p - 1]. getItemViewType turns each message's type into
 * one of five row layouts: header, own message, other party's message, typing animation or
 * end-of-chat. Binding wires taps to ChatListener callbacks for resending failed messages, opening
 * media, reconnecting and long-pressing text. Callers change the list through addMessage,
 * prependMessages, setMessages and the typing and end helpers, and each change that alters the
 * list calls notifyDataSetChanged rather than a ranged notify. typingVisible, endPosition and
 * endMessageId are written while rows bind and read back by those helpers.
 */
package app.chat.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.DrawableRes
import app.IdRes
import app.LayoutRes
import app.StringRes
import app.chat.ChatListener
import com.solnetro.randomtalk.util.Toaster
import app.util.setOnLongClick
import app.util.setOnThrottledClick
import com.solnetro.base.model.ChatMessage
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.LruCache
import jp.wasabeef.picasso.transformations.BlurTransformation
import com.wang.avi.AVLoadingIndicatorView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * context is used for the header's locale, the Picasso builder, blur transformations, fallback
 * image views and starting the video viewer, while layouts inflate from the parent's context. When
 * listener is null, every callback is skipped.
 */
class ChatAdapter(private val context: Context, private val listener: ChatListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once per adapter with its own LruCache sized from the context, so images loaded here
     * are cached by this instance and not by any default Picasso instance.
     */
    private val picasso: Picasso
    /**
     * Holds only message rows; the header is not stored, so list index = adapter position - 1.
     */
    private var messages: MutableList<ChatMessage> = ArrayList()
    /**
     * Set true the first time a Typing row binds, so the animation's show() runs once. Only
     * removeTypingIndicator clears it, and while it is true addTypingIndicator adds nothing.
     */
    private var typingVisible = false
    /**
     * Index into messages, not an adapter position, of the End row as of its last bind;
     * removeTrailingEnd reads it. It stays 0 until an End row binds.
     */
    private var endPosition: Int = 0
    /**
     * Id of the End message most recently bound; 0 until one binds.
     */
    var endMessageId: Long = 0
        private set
    /**
     * Id of messages[0], the first stored message, or 0 when the list is empty.
     */
    val firstMessageId: Long
        get() = if (messages.size == 0) 0 else messages[0].id
    /**
     * Read only while the header binds, so changing it shows on screen only after the header is
     * rebound. isHistoryAvailable reports the same value.
     */
    var canLoadMore: Boolean = true
    val isHistoryAvailable: Boolean
        get() = canLoadMore

    init {
        messages = ArrayList()

        val builder = Picasso.Builder(context)
        builder.memoryCache(LruCache(context))
        picasso = builder.build()

        // With stable ids on, getItemId must return the same id for the same row across
        // notifyDataSetChanged calls.
        setHasStableIds(true)
    }

    /**
     * The header always gets id 0; message rows use ChatMessage.hashCode(), so position 3 gets
     * messages[2].hashCode().
     */
    override fun getItemId(position: Int): Long {
        // position 0 is the header, messages start at 1
        return if (position == 0) 0 else messages[position - 1].hashCode().toLong()
    }

    /**
     * Attached only by the String overload of loadImage. When a load fails, the view shows the
     * broken-image drawable; a successful load needs nothing more.
     */
    private class ImageLoadCallback(private val view: ImageView) : Callback {

        override fun onSuccess() {}

        override fun onError(e: Exception) {
            view.setImageResource(DrawableRes.icon_broken_image_gray)
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(IdRes.container)
        val warnChat: TextView = itemView.findViewById(IdRes.warn_chat)
        val expiredWarn: TextView = itemView.findViewById(IdRes.expired_warn)
    }

    class TypingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textWrapper: LinearLayout = itemView.findViewById(IdRes.text_wrapper)
        val animation: AVLoadingIndicatorView = itemView.findViewById(IdRes.animation)
    }

    class EndViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val reconnect: TextView = itemView.findViewById(IdRes.reconnect)
    }

    /**
     * Only the own-message holder has iconSentFail; the other party's holder has the same fields
     * without it.
     */
    class ChatMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout = itemView.findViewById(IdRes.container)
        val iconSentFail: ImageView = itemView.findViewById(IdRes.icon_sent_fail)
        val time: TextView = itemView.findViewById(IdRes.time)
        val image: ImageView = itemView.findViewById(IdRes.image)
        val thumbnail: ImageView = itemView.findViewById(IdRes.thumbnail)
        val textWrapper: LinearLayout= itemView.findViewById(IdRes.text_wrapper)
        val text: TextView = itemView.findViewById(IdRes.text)
        val voiceWrapper: LinearLayout = itemView.findViewById(IdRes.voice_wrapper)
        val videoWrapper: RelativeLayout = itemView.findViewById(IdRes.video_wrapper)
    }

    class ChatYouViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout = itemView.findViewById(IdRes.container)
        val time: TextView = itemView.findViewById(IdRes.time)
        val image: ImageView = itemView.findViewById(IdRes.image)
        val thumbnail: ImageView = itemView.findViewById(IdRes.thumbnail)
        val textWrapper: LinearLayout = itemView.findViewById(IdRes.text_wrapper)
        val text: TextView = itemView.findViewById(IdRes.text)
        val voiceWrapper: LinearLayout = itemView.findViewById(IdRes.voice_wrapper)
        val videoWrapper: RelativeLayout = itemView.findViewById(IdRes.video_wrapper)
    }


    /**
     * Each view type gets its own layout, inflated with attachToRoot false as RecyclerView
     * requires. Any unknown type falls back to the own-message layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_chat_header, parent, false)
                HeaderViewHolder(view)
            }

            VIEW_TYPE_ME -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_chat_me, parent, false)
                ChatMeViewHolder(view)
            }

            VIEW_TYPE_YOU -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_chat_you, parent, false)
                ChatYouViewHolder(view)
            }

            VIEW_TYPE_TYPING -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_chat_typing, parent, false)
                TypingViewHolder(view)
            }

            VIEW_TYPE_END -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_chat_end, parent, false)
                EndViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_chat_me, parent, false)
                ChatMeViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The chat warning shows only when the device language is Korean or English ("ko" or
        // "en"). The expired warning and the container both show only when canLoadMore is false.
        if (holder is HeaderViewHolder) {
            val currentLocale = context.resources.configuration.locale
            val showWarning = currentLocale.language.equals("ko", ignoreCase = true) || currentLocale.language.equals("en", ignoreCase = true)
            holder.warnChat.visibility = if (showWarning) View.VISIBLE else View.GONE
            holder.expiredWarn.visibility = if (canLoadMore) View.GONE else View.VISIBLE

            holder.container.visibility = if (canLoadMore) View.GONE else View.VISIBLE

            return
        }

        // Shifts past the header, so position 1 binds messages[0].
        val i = position - 1
        val message = messages[i]

        // getItemViewType gives End messages an EndViewHolder, so the check passes for them. The
        // index i recorded here is where removeTrailingEnd later looks for the End row.
        if (message.messageType == ChatMessage.MessageType.End) {
            if (holder is EndViewHolder) {
                bindEndViewHolder(holder)

                endMessageId = message.id
                endPosition = i
            }
            return
        }

        // show() runs only on the first Typing bind while typingVisible is false; later rebinds of
        // that row skip it.
        if (message.messageType == ChatMessage.MessageType.Typing) {
            if (!typingVisible) {
                (holder as TypingViewHolder).animation.show()
                typingVisible = true
            }
            return
        }

        // Media click wiring runs before the own/other split. Each helper picks its view from the
        // holder's type, and text messages fall to the empty branch.
        when (message.messageType) {
            ChatMessage.MessageType.MeImage, ChatMessage.MessageType.YouImage -> bindImageClick(message, holder, position)

            ChatMessage.MessageType.MeVoice, ChatMessage.MessageType.YouVoice -> bindVoiceClick(message, holder, position)

            ChatMessage.MessageType.MeVideo, ChatMessage.MessageType.YouVideo -> {
                bindVideoThumbnail(message, holder)
                bindVideoClick(message, holder, position)
            }

            else -> {}
        }


        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the bubble doesn't
        // shift when the failed state changes.
        if (holder is ChatMeViewHolder) {
            (holder).iconSentFail.visibility =
                if (message.isSentFailed) View.VISIBLE else View.INVISIBLE
            holder.container.setOnThrottledClick {
                // Tapping a failed own message removes it from the list and passes it to
                // onResendMessage. The row stays gone until something adds it again.
                if (message.isSentFailed && listener != null) {
                    messages.removeAt(position - 1)
                    notifyDataSetChanged()
                    listener.onResendMessage(message)
                }
            }

            bindMeViewHolder(holder, message)
        } else if (holder is ChatYouViewHolder) {
            bindYouViewHolder(holder, message)

            // The long-press listener is set for every incoming row, but only YouText messages
            // reach onTextLongPressed.
            holder.container.setOnLongClick {
                if (listener != null && message.messageType == ChatMessage.MessageType.YouText) listener.onTextLongPressed(message)
            }
        }
    }

    /**
     * The underline is set on the view's TextPaint, and every rebind sets it again and replaces
     * the click listener.
     */
    private fun bindEndViewHolder(holder: EndViewHolder) {
        val paint: TextPaint = holder.reconnect.paint
        paint.isUnderlineText = true
        holder.reconnect.setOnThrottledClick { listener?.onReconnectSelected() }
    }

    /**
     * The when is used as a value with no else branch, so it must cover every MessageType
     * constant, and a new constant needs a branch here.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return VIEW_TYPE_HEADER

        val type = messages[position - 1].messageType
        return when (type) {
            ChatMessage.MessageType.MeText,
            ChatMessage.MessageType.MeImage,
            ChatMessage.MessageType.MeVideo,
            ChatMessage.MessageType.MeVoice -> {
                VIEW_TYPE_ME
            }

            ChatMessage.MessageType.YouText,
            ChatMessage.MessageType.YouImage,
            ChatMessage.MessageType.YouVideo,
            ChatMessage.MessageType.YouVoice -> {
                VIEW_TYPE_YOU
            }

            ChatMessage.MessageType.End -> {
                VIEW_TYPE_END
            }

            ChatMessage.MessageType.Typing -> {
                VIEW_TYPE_TYPING
            }
        }
    }

    /**
     * The extra row is the header, so an empty list still shows one item.
     */
    override fun getItemCount(): Int {
        return messages.size + 1
    }

    /**
     * Every section's visibility is set both ways because holders are recycled, and a holder that
     * last showed an image must hide it for a text message. The text view also hides when content
     * is empty, whatever the type. TIME_FORMAT turns 14:05 into "PM 02:05" in an English locale.
     */
    private fun bindMeViewHolder(holder: ChatMeViewHolder, message: ChatMessage) {
        holder.time.text = TIME_FORMAT.format(message.createdAt)
        holder.image.visibility =
            if (message.messageType == ChatMessage.MessageType.MeImage) View.VISIBLE else View.GONE
        holder.textWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.MeText) View.VISIBLE else View.GONE
        holder.text.text = message.content
        holder.text.visibility =
            if (TextUtils.isEmpty(message.content)) View.GONE else View.VISIBLE
        holder.voiceWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.MeVoice) View.VISIBLE else View.GONE
        holder.videoWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.MeVideo) View.VISIBLE else View.GONE
    }

    private fun bindYouViewHolder(holder: ChatYouViewHolder, message: ChatMessage) {
        holder.time.text = TIME_FORMAT.format(message.createdAt)
        holder.image.visibility =
            if (message.messageType == ChatMessage.MessageType.YouImage) View.VISIBLE else View.GONE
        holder.textWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.YouText) View.VISIBLE else View.GONE
        holder.text.text = message.content
        holder.text.visibility =
            if (TextUtils.isEmpty(message.content)) View.GONE else View.VISIBLE
        holder.voiceWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.YouVoice) View.VISIBLE else View.GONE
        holder.videoWrapper.visibility =
            if (message.messageType == ChatMessage.MessageType.YouVideo) View.VISIBLE else View.GONE
    }

    /**
     * A local imageUri wins: its click resends when the send failed and otherwise opens the Uri.
     * Next comes contentUrl, whose click passes the URL only while the message is not expired.
     * With neither, the image is hidden. Holders of other types get a new ImageView that is never
     * attached, so nothing visible changes for them.
     */
    private fun bindImageClick(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {
        val imageView: ImageView = when (holder) {
            is ChatMeViewHolder -> (holder).image
            is ChatYouViewHolder -> (holder).image
            else -> ImageView(context)
        }
        val uri = message.imageUri
        if (uri != null) {
            loadImage(uri, imageView)
            imageView.setOnClickListener {
                if (message.isSentFailed) {
                    messages.removeAt(position - 1)
                    notifyDataSetChanged()
                    listener?.onResendMessage(message)
                } else {
                    message.imageUri?.let { imageUri -> listener?.onImageSelected(imageUri) }
                }
            }
        } else if (!TextUtils.isEmpty(message.contentUrl)) {
            loadImage(message.contentUrl, imageView)
            imageView.setOnClickListener {
                if (isMessageExpired(message)) return@setOnClickListener
                message.contentUrl?.let { contentUrl -> listener?.onImageUrlSelected(contentUrl) }
            }
        } else {
            imageView.visibility = View.GONE
            return
        }

        imageView.visibility = View.VISIBLE
    }

    /**
     * Own video thumbnails are treated as file paths and prefixed to form a file URI, so
     * "/data/t.jpg" becomes "file:/data/t.jpg". The other side's thumbnail string is loaded as
     * given. Enum constants are singletons, so === compares them the same way == does.
     */
    private fun bindVideoThumbnail(message: ChatMessage, holder: RecyclerView.ViewHolder) {
        val imageView: ImageView = when (holder) {
            is ChatMeViewHolder -> (holder).thumbnail
            else -> (holder as ChatYouViewHolder).thumbnail
        }
        if (message.messageType === ChatMessage.MessageType.MeVideo) {
            loadImage("file:" + message.thumbnail, imageView)
        } else if (message.messageType === ChatMessage.MessageType.YouVideo) {
            loadImage(message.thumbnail, imageView)
        }
    }

    private fun bindVideoClick(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {

        val videoWrapper = when (holder) {
            is ChatMeViewHolder -> holder.videoWrapper
            else -> (holder as ChatYouViewHolder).videoWrapper
        }

        videoWrapper.setOnThrottledClick {
            if (message.isSentFailed) {
                messages.removeAt(position - 1)
                notifyDataSetChanged()
                listener?.onResendMessage(message)
                return@setOnThrottledClick
            }

            if (isMessageExpired(message)) return@setOnThrottledClick

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(message.contentUrl), "video/*")
            context.startActivity(intent)
        }
    }

    /**
     * A failed message is removed and resent. Otherwise the voice URL goes to onVoiceSelected
     * unless the message has expired; a null contentUrl does nothing.
     */
    private fun bindVoiceClick(message: ChatMessage, holder: RecyclerView.ViewHolder, position: Int) {
        val voiceWrapper: LinearLayout = when (holder) {
            is ChatMeViewHolder -> (holder).voiceWrapper
            else -> (holder as ChatYouViewHolder).voiceWrapper
        }
        voiceWrapper.setOnThrottledClick {
            if (message.isSentFailed) {
                messages.removeAt(position - 1)
                notifyDataSetChanged()
                listener?.onResendMessage(message)
            } else {
                if (isMessageExpired(message)) return@setOnThrottledClick
                message.contentUrl?.let { contentUrl -> listener?.onVoiceSelected(contentUrl) }
            }
        }
    }

    /**
     * Expired means created more than 3,600,000 ms (one hour) ago. A message created 61 minutes
     * ago gives 3,660,000 > 3,600,000, shows the expired_file toast and returns true; exactly one
     * hour is not expired. A null createdAt counts as now, so such a message never expires.
     * Callers rely on the toast being shown here.
     */
    private fun isMessageExpired(message: ChatMessage): Boolean {
        val currentMilliseconds = System.currentTimeMillis()
        val createMilliseconds = message.createdAt?.time ?: System.currentTimeMillis()

        return if (currentMilliseconds - createMilliseconds > 1000 * 3600) {
            Toaster.show(StringRes.expired_file)
            true
        } else {
            false
        }
    }

    /**
     * Wraps the Uri in a new ChatMessage and returns the same adapter position as
     * addMessage(ChatMessage).
     */
    fun addMessage(messageType: ChatMessage.MessageType, contentUri: Uri): Int {
        val message = ChatMessage(messageType, null, contentUri, false)
        return addMessage(message)
    }

    /**
     * A null content adds no row and returns -1. Passing -1 to setSentFailed is ignored, because
     * that method rejects positions <= 0.
     */
    fun addMessage(messageType: ChatMessage.MessageType, content: String?): Int {
        if (content == null) return -1

        val message = ChatMessage(messageType, null, content, null, null, false)
        return addMessage(message)
    }

    /**
     * The thumbnail is set after construction. For MeVideo it is later loaded as a file path by
     * bindVideoThumbnail.
     */
    fun addMessageWithThumbnail(messageType: ChatMessage.MessageType, content: String?, thumbnail: String): Int {
        if (content == null) return -1

        val message = ChatMessage(messageType, null, content, null, null, false)
        message.thumbnail = thumbnail
        return addMessage(message)
    }

    /**
     * Returns messages.size, which is the new row's adapter position because the header takes
     * position 0. The first message returns 1 and shows at position 1, and setSentFailed takes
     * this same value.
     */
    fun addMessage(chatMessage: ChatMessage): Int {
        // Incoming messages and the End marker drop the typing row, bound or not, before being
        // appended. Own messages leave it in place, so they land after it.
        if (isChatContent(chatMessage) ) {
            removeTypingIndicator()
        }

        messages.add(chatMessage)
        notifyDataSetChanged()
        return messages.size
    }

    /**
     * True for the four incoming types and End. Own messages and Typing itself are false, so
     * adding a Typing row never removes another.
     */
    private fun isChatContent(chatMessage: ChatMessage) = chatMessage.messageType == ChatMessage.MessageType.YouText
                || chatMessage.messageType == ChatMessage.MessageType.YouImage
                || chatMessage.messageType == ChatMessage.MessageType.YouVideo
                || chatMessage.messageType == ChatMessage.MessageType.YouVoice
                || chatMessage.messageType == ChatMessage.MessageType.End

    /**
     * Older messages go to the front in the order given, which shifts every index. An endPosition
     * recorded earlier then points at another element until the End row binds again, and
     * removeTrailingEnd's type check covers that case.
     */
    fun prependMessages(list: List<ChatMessage>?) {
        if (list == null) return
        messages.addAll(0, list)
        notifyDataSetChanged()
    }

    /**
     * The caller's list object is kept as is, so later changes made here also change that list,
     * and the reverse. A null argument leaves the current list, and typingVisible, unchanged.
     */
    fun setMessages(list: MutableList<ChatMessage>?) {
        if (list == null) return
        messages = list
        notifyDataSetChanged()
    }

    /**
     * position is the adapter position returned by addMessage, and only 1..messages.size is
     * accepted. A return value of 5 updates messages[4], while 0 or -1 does nothing.
     */
    fun setSentFailed(position: Int, sentFailed: Boolean) {
        if (messages.size < position || position <= 0) return

        val message = messages[position - 1]
        message.isSentFailed = sentFailed
        notifyDataSetChanged()
    }

    /**
     * Goes through addMessage, so any typing row is removed before the marker is appended.
     */
    fun addEndMarker() {
        val end = ChatMessage(ChatMessage.MessageType.End, null, null, null, null, false)
        addMessage(end)
    }

    /**
     * Through this path at most one Typing message exists: it refuses while one is in the list or
     * while the animation is marked visible.
     */
    fun addTypingIndicator() {
        if (typingVisible || messages.any { it.messageType === ChatMessage.MessageType.Typing }) return

        val typing = ChatMessage(ChatMessage.MessageType.Typing, null, null, null, null, false)
        addMessage(typing)
    }

    /**
     * Clears the flag even when the list is empty or holds no typing row. Only the first Typing
     * message found is removed.
     */
    fun removeTypingIndicator() {
        typingVisible = false
        if (messages.size <= 0) return

        var contains = false
        var i = 0
        for (message in messages) {
            if (message.messageType === ChatMessage.MessageType.Typing) {
                contains = true
                break
            }
            i++
        }
        if (contains) {
            messages.removeAt(i)
            notifyDataSetChanged()
        }
    }

    /**
     * Scans from the newest message back to the oldest and returns the content of the latest
     * YouText, or null when there is none.
     */
    fun findLastYouText(): String? {
        if (messages.size == 0) return null

        for (i in messages.size - 1 downTo 0) {
            if (messages[i].messageType === ChatMessage.MessageType.YouText) {
                return messages[i].content
            }
        }
        return null
    }

    fun removeTrailingEnd() {
        // The size and type checks leave the list alone if the recorded index is now past its end
        // or holds some other message.
        if (endPosition >= messages.size || messages[endPosition].messageType != ChatMessage.MessageType.End) return
        messages.removeAt(endPosition)
        notifyDataSetChanged()
    }

    /**
     * fit().centerCrop() sizes the bitmap to the view's measured bounds and crops it to fill, and
     * every image is blurred. This overload adds no error callback. Any exception thrown while the
     * request is built is swallowed, leaving the view as it was.
     */
    private fun loadImage(uri: Uri?, view: ImageView) {
        try {
            picasso.load(uri).fit().centerCrop()
                .transform(BlurTransformation(context))
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same request as the Uri overload, with ImageLoadCallback attached so that a failed load
     * shows the broken-image icon.
     */
    private fun loadImage(url: String?, view: ImageView) {
        try {
            picasso.load(url).fit().centerCrop()
                .transform(BlurTransformation(context))
                .into(view, ImageLoadCallback(view))
        } catch (ignored: Exception) {
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ME = 1
        private const val VIEW_TYPE_YOU = 2
        private const val VIEW_TYPE_TYPING = 3
        private const val VIEW_TYPE_END = 4
        /**
         * "a hh:mm" gives the AM/PM marker and the 12-hour time. The locale is fixed when the
         * companion object first initializes and is shared by every adapter.
         */
        private val TIME_FORMAT = SimpleDateFormat("a hh:mm", Locale.getDefault())
    }
}
