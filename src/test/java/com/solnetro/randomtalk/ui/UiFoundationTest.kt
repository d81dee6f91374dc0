package com.solnetro.randomtalk.ui

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.DataBinderMapperImpl
import app.R
import app.databinding.ItemChatMeBinding
import app.ui.adapter.FindFriendAdapter
import app.ui.dialogs.BottomSheetDialogBuilder
import com.solnetro.base.model.User
import com.solnetro.randomtalk.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.choice.dialog.ChoiceDialog
import ui.choice.dialog.SelectableItem

class UiFoundationTest : AppTest() {

    private fun activity(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun `mapper binds a layout by its root tag and refuses a wrong or missing tag`() {
        val mapper = DataBinderMapperImpl()
        val view = LayoutInflater.from(activity()).inflate(R.layout.item_chat_me, null)
        assertTrue(mapper.getDataBinder(null, view, R.layout.item_chat_me) is ItemChatMeBinding)
        assertNull(mapper.getDataBinder(null, view, R.layout.base_list_dialog))
        assertEquals(R.layout.item_chat_me, mapper.getLayoutId("layout/item_chat_me_0"))
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"))
        try {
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
        val mappers = listOf(DataBinderMapperImpl(), com.solnetro.randomtalk.DataBinderMapperImpl())
        for (field in R.layout::class.java.fields) {
            val id = field.getInt(null)
            if (mappers.none { it.getLayoutId("layout/${field.name}_0") == id }) continue
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, id, FrameLayout(inflater.context), false)
            assertNotNull(field.name, binding)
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
            list.measure(exactly, exactly); list.layout(0, 0, 1000, 1000)
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        assertEquals(activity().getString(R.string.multi_select_exceed_max, 2), ShadowToast.getTextOfLatestToast())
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
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.negative)!!.visibility)
        sheet.findViewById<View>(R.id.positive)!!.performClick()
        assertEquals(1, clicks)
        assertFalse(sheet.isShowing)

        val kept = BottomSheetDialogBuilder(activity()).setMessage("m").setDismissOnButtonClick(false)
            .setNegativeButton("no") { _, _ -> clicks++ }.show()
        kept.findViewById<View>(R.id.negative)!!.performClick()
        assertEquals(2, clicks)
        assertTrue(kept.isShowing)
    }

    @Test
    fun `find friend paging appends the same search and restarts a new one`() {
        val adapter = FindFriendAdapter(null, activity())
        fun user(at: Long) = app.util.JsonConverter.get().fromJson("{\"lastAccessAt\":$at}", User::class.java)
        adapter.updateSearch("ann", listOf(user(5), user(4)))
        adapter.updateSearch("Ann", listOf(user(3)))
        assertEquals(1, adapter.page)
        assertEquals(3, adapter.itemCount)
        assertEquals(3L, adapter.getLastAccessTime())
        adapter.updateSearch("bob", listOf(user(9)))
        assertEquals(0, adapter.page)
        assertEquals(1, adapter.itemCount)
    }
}
