/*
 * Checks shared UI pieces in plain Robolectric activities: the data-binding mappers, the choice
 * dialog's limit, the bottom sheet's buttons, find-friend paging and rebinding of list rows.
 * activity() builds a fresh AppCompatActivity on each call, so every view and dialog gets a real
 * context of its own. The rebinding tests bind a holder to an item with a picture URL, bind the
 * same holder to an item without one, and then draw it. They expect the avatar's drawable to be
 * unchanged by drawing, so a load started for the first item never lands in the reused view.
 */
package com.solnetro.randomtalk.ui

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.DataBinderMapperImpl
import app.R
import app.databinding.ItemChatMeBinding
import app.ui.adapter.ChatRoomAdapter
import app.ui.adapter.FindFriendAdapter
import app.ui.adapter.BlockFriendListAdapter
import app.ui.dialogs.BottomSheetDialogBuilder
import com.solnetro.base.model.ChatRoom
import com.solnetro.base.model.Friend
import com.solnetro.base.model.User
import com.solnetro.randomtalk.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.choice.dialog.ChoiceDialog
import ui.choice.dialog.SelectableItem
import java.time.Duration

class UiFoundationTest : AppTest() {

    private fun activity(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The picture URL given to rows; a view still holding the earlier drawable after drawing shows
     * no load landed.
     */
    private val picture = "http://127.0.0.1:9/picture.png"

    /** Shows a recycled [row] in an activity and lets it be drawn; gives its [avatar]'s drawable from before. */
    private fun drawn(row: View, avatar: ImageView): Drawable? {
        // The drawable is read before the row is placed. Idling the looper for 100 ms then lets
        // queued main-thread work run, such as a posted image result.
        val before = avatar.drawable
        activity().setContentView(row)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return before
    }

    @Test
    fun `mapper binds a layout by its root tag and refuses a wrong or missing tag`() {
        val mapper = DataBinderMapperImpl()
        val view = LayoutInflater.from(activity()).inflate(R.layout.item_chat_me, null)
        // The inflated root carries the tag layout/item_chat_me_0, so asking for item_chat_me
        // gives its binding. The mapper answers null for a layout it does not map, and getLayoutId
        // gives 0 for an unknown tag.
        assertTrue(mapper.getDataBinder(null, view, R.layout.item_chat_me) is ItemChatMeBinding)
        assertNull(mapper.getDataBinder(null, view, R.layout.base_list_dialog))
        assertEquals(R.layout.item_chat_me, mapper.getLayoutId("layout/item_chat_me_0"))
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"))
        try {
            // Asking for another mapped layout with this view throws IllegalArgumentException, and
            // a view with no tag throws as well.
            mapper.getDataBinder(null, view, R.layout.item_chat_you); fail()
        } catch (e: IllegalArgumentException) {
        }
        view.tag = null
        try {
            mapper.getDataBinder(null, view, R.layout.item_chat_me); fail()
        } catch (e: RuntimeException) {
        }
    }

    @Test
    fun `every mapped layout inflates to its binding with its views set`() {
        val inflater = LayoutInflater.from(activity())
        // Both the app and randomtalk mappers are tried, and layouts that neither maps by
        // "layout/<name>_0" are skipped.
        val mappers = listOf(DataBinderMapperImpl(), com.solnetro.randomtalk.DataBinderMapperImpl())
        for (field in R.layout::class.java.fields) {
            val id = field.getInt(null)
            if (mappers.none { it.getLayoutId("layout/${field.name}_0") == id }) continue
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, id, FrameLayout(inflater.context), false)
            assertNotNull(field.name, binding)
            // Every View field of the binding must be set, so an id the binding expects but the
            // layout lacks fails, with the layout and field named.
            for (f in binding.javaClass.declaredFields.filter { View::class.java.isAssignableFrom(it.type) }) {
                assertNotNull("${field.name}.${f.name}", f.get(binding))
            }
        }
    }

    @Test
    fun `choice dialog refuses a check beyond its maximum`() {
        val chosen = mutableListOf<String>()
        val dialog = ChoiceDialog.Builder<String>(activity())
            .setItems(listOf("a", "b", "c").map { SelectableItem(it, it, it) })
            .setMaxCount(2)
            .setConfirmButton(R.string.confirm) { _, items -> chosen += items }
            .build().show()
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        for (i in 0..2) {
            // The list is measured and laid out again before each click, so the holder at position
            // i exists. The third click goes past the maximum of 2 and gives the toast.
            list.measure(exactly, exactly); list.layout(0, 0, 1000, 1000)
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        assertEquals(activity().getString(R.string.multi_select_exceed_max, 2), ShadowToast.getTextOfLatestToast())
        // The top button confirms, passing on only the two items that were checked, in order.
        dialog.findViewById<View>(R.id.btn_dialog_top)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "b"), chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun `bottom sheet shows only the buttons given and dismisses on a click unless told not to`() {
        var clicks = 0
        val sheet = BottomSheetDialogBuilder(activity()).setMessage("m")
            .setPositiveButton("ok") { _, _ -> clicks++ }.show()
        // Only a positive button was given, so the negative one is hidden. Clicking the positive
        // runs its listener and dismisses the sheet.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.negative)!!.visibility)
        sheet.findViewById<View>(R.id.positive)!!.performClick()
        assertEquals(1, clicks)
        assertFalse(sheet.isShowing)

        // setDismissOnButtonClick(false) keeps the sheet showing after the listener runs, and
        // clicks reaches 2.
        val kept = BottomSheetDialogBuilder(activity()).setMessage("m").setDismissOnButtonClick(false)
            .setNegativeButton("no") { _, _ -> clicks++ }.show()
        kept.findViewById<View>(R.id.negative)!!.performClick()
        assertEquals(2, clicks)
        assertTrue(kept.isShowing)
    }

    @Test
    fun `find friend paging appends the same search and restarts a new one`() {
        val adapter = FindFriendAdapter(null, activity())
        // Users are built from JSON that holds only lastAccessAt.
        fun user(at: Long) = app.util.JsonConverter.get().fromJson("{\"lastAccessAt\":$at}", User::class.java)
        adapter.updateSearch("ann", listOf(user(5), user(4)))
        // "ann" and "Ann" count as the same search, so the second call appends, giving page 1 and
        // 3 items. The last access time is taken from the last item, 3.
        adapter.updateSearch("Ann", listOf(user(3)))
        assertEquals(1, adapter.page)
        assertEquals(3, adapter.itemCount)
        assertEquals(3L, adapter.getLastAccessTime())
        // A different query starts over at page 0 with only its own item.
        adapter.updateSearch("bob", listOf(user(9)))
        assertEquals(0, adapter.page)
        assertEquals(1, adapter.itemCount)
    }

    @Test
    fun `a recycled room row shows neither the last room's type icon nor its picture`() {
        val adapter = ChatRoomAdapter(null, activity())
        // Ann's room is an open chat and Bob's has a picture. Binding Bob after Ann must hide the
        // type icon, and binding Ann again must not show Bob's picture.
        adapter.setChatRooms(listOf(ChatRoom("f1", "t1", "Ann", null, null, null, false, true, false, null, 1).apply { chatRoomType = ChatRoom.ChatRoomType.openChat },
                ChatRoom("f2", "t2", "Bob", null, null, null, false, true, false, null, 2).apply { image = picture }))
        val holder = adapter.onCreateViewHolder(FrameLayout(activity()), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.typeIcon.visibility)
        adapter.onBindViewHolder(holder, 0)
        assertSame(drawn(holder.itemView, holder.avatarView), holder.avatarView.drawable)
    }

    @Test
    fun `recycled find-friend and friend rows drop the last one's pending picture`() {
        val find = FindFriendAdapter(null, activity())
        // The first found user has a picture URL and the second has none. The friend adapter below
        // repeats the same check with Ann's picture and Bob without one.
        find.setSearch("ann", listOf("{\"profileUrl\":\"$picture\"}", "{}").map { app.util.JsonConverter.get().fromJson(it, User::class.java) }.toMutableList())
        val found = find.onCreateViewHolder(FrameLayout(activity()), 0)
        find.onBindViewHolder(found, 0)
        find.onBindViewHolder(found, 1)
        assertSame(drawn(found.itemView, found.imageView), found.imageView.drawable)

        val friends = BlockFriendListAdapter(null, activity())
        friends.setFriends(listOf(Friend("f1", "t1", "Ann", true, 3).apply { profileUrl = picture }, Friend("f2", "t2", "Bob", true, 4)))
        val friend = friends.onCreateViewHolder(FrameLayout(activity()), 0)
        friends.onBindViewHolder(friend, 0)
        friends.onBindViewHolder(friend, 1)
        assertSame(drawn(friend.itemView, friend.avatarView), friend.avatarView.drawable)
    }
}
