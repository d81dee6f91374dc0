/*
 * Lets the user spend points on one of two items: more friends or more chat rooms. On creation it
 * fetches point prices and caches them in PointProperties. It keeps the two matching entries, then
 * fills the cost labels and wires the item rows. Tapping a row compares the stored user's points
 * with the price and either offers the shop or asks for confirmation. Confirming sends the
 * purchase, stores the returned user and closes the screen.
 */
package com.solnetro.randomtalk.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.prefs.AppPrefs
import app.ui.base.BaseActivity
import app.ui.dialogs.BottomSheetDialogBuilder
import app.util.formatNumber
import app.util.setOnThrottledClick
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.PointProperties
import com.solnetro.base.model.PointProperty
import com.solnetro.randomtalk.R
import io.reactivex.android.schedulers.AndroidSchedulers

class ItemActivity : BaseActivity() {
    /**
     * The numeric value is what purchaseItem sends to the server to identify the item.
     */
    enum class ItemType(val value: Int) {
        ChatRoom(1),
        Friend(2)
    }

    /**
     * Both prices stay null until a fetch succeeds. While they are null, the cost labels show no
     * text and confirmPurchase does nothing.
     */
    private var friendProperty: PointProperty? = null
    private var chatRoomProperty: PointProperty? = null

    private var purchaseDialog: Dialog? = null
    private var notEnoughPointsDialog: Dialog? = null

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ItemActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item)

        findViewById<ImageView>(R.id.close).setOnThrottledClick {
            finish()
        }

        fetchPointProperties()
    }

    override fun onDestroy() {
        // Both dialogs are held in fields so they can be dismissed here and do not outlive the
        // activity's window.
        notEnoughPointsDialog?.dismiss()
        purchaseDialog?.dismiss()

        super.onDestroy()
    }

    private fun fetchPointProperties() {
        val api = ApiClient.getService().getPointProperties()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    updateCosts()
                }

        api.subscribeApi {
            onNext {
                // The fetched list also replaces the shared PointProperties data before the two
                // entries are read back from it.
                PointProperties.instance.setPointPropertiesList(it)

                friendProperty = PointProperties.instance.getPointProperty(PointProperty.Status.IncreaseFriend)
                chatRoomProperty = PointProperties.instance.getPointProperty(PointProperty.Status.IncreaseChatRoom)

                updateCosts()
            }
        }
    }

    private fun updateCosts() {
        findViewById<TextView>(R.id.increase_friend_cost).text = friendProperty?.point?.formatNumber()
        findViewById<TextView>(R.id.increase_chat_room_cost).text = chatRoomProperty?.point?.formatNumber()

        findViewById<LinearLayout>(R.id.increase_friend).setOnThrottledClick {
            // A missing user or price counts as zero. For example, 30 points against a price of 50
            // gives -20, which falls in the negative range and opens the shop sheet. 50 against 50
            // gives 0 and goes on to confirmation.
            when ((AppPrefs.user?.point ?: 0) - (friendProperty?.point ?: 0)) {
                in (Int.MIN_VALUE until 0) -> {
                    showNeedMorePointsDialog()
                }
                else -> {
                    confirmPurchase(ItemType.Friend)
                }
            }
        }

        findViewById<LinearLayout>(R.id.increase_chat_room).setOnThrottledClick {
            when ((AppPrefs.user?.point ?: 0) - (chatRoomProperty?.point ?: 0)) {
                in (Int.MIN_VALUE until 0) -> {
                    showNeedMorePointsDialog()
                }
                else -> {
                    confirmPurchase(ItemType.ChatRoom)
                }
            }
        }
    }

    private fun showNeedMorePointsDialog() {
        if (notEnoughPointsDialog?.isShowing == true) {
            return
        }

        notEnoughPointsDialog = BottomSheetDialogBuilder(this).apply {
            setIcon(R.drawable.icon_star_white_40dp)
            setTitle(R.string.need_more_points)
            setMessage(R.string.language_need_more_points_msg)
            setPositiveButton(R.string.enter_shop) { _, _ -> startActivity(PointActivity.newIntent(this@ItemActivity)) }
            setNegativeButton(R.string.cancel, null)
        }.show()
    }

    private fun purchaseItem(type: ItemType) {
        // Only success is handled here: the returned user is stored in AppPrefs and the activity
        // finishes.
        val api = ApiClient.getService().purchaseItem(type.value)
                .observeOn(AndroidSchedulers.mainThread())

        api.subscribeApi {
            onNext {
                user ->
                AppPrefs.user = user
                finish()
            }
        }
    }

    private fun confirmPurchase(type: ItemType) {
        val property = when(type) {
            ItemType.Friend -> friendProperty
            ItemType.ChatRoom -> chatRoomProperty
        }

        // A tap is ignored when no price is loaded. The return leaves confirmPurchase when a
        // confirmation sheet is already showing.
        property?.let {
            if (purchaseDialog?.isShowing == true) {
                return
            }

            purchaseDialog = BottomSheetDialogBuilder(this).apply {
                setMessage(R.string.language_purchase_confirm)

                val titleRes = when(type) {
                    ItemType.Friend -> R.string.item_increase_friend
                    ItemType.ChatRoom -> R.string.item_increase_chat_room
                }
                // The sub-message names the chosen item. Only the positive button sends the
                // purchase request.
                setSubMessage(getString(titleRes))
                setPositiveButton(R.string.confirm) { _, _ -> purchaseItem(type) }
                setNegativeButton(R.string.cancel, null)
            }.show()
        }
    }
}
