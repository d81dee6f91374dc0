// Stand-in for kotlinx.android.synthetic.main.fragment_setting.*,
// the accessors that Kotlin's removed kotlin-android-extensions plugin generated for
// res/layout/fragment_setting.xml: one property per view id, found by id on the Fragment.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.fragment_setting

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solnetro.randomtalk.R

/**
 * Uses requireView(), which throws IllegalStateException while the Fragment has no view; the
 * plugin's accessors returned null then and cached views until onDestroyView.
 */
val Fragment.my_info: TextView
    get() = requireView().findViewById(R.id.my_info)

val Fragment.block_friend: TextView
    get() = requireView().findViewById(R.id.block_friend)

val Fragment.block_messages_wrapper: LinearLayout
    get() = requireView().findViewById(R.id.block_messages_wrapper)

val Fragment.block_message: TextView
    get() = requireView().findViewById(R.id.block_message)

val Fragment.language: TextView
    get() = requireView().findViewById(R.id.language)

val Fragment.alarm: TextView
    get() = requireView().findViewById(R.id.alarm)

val Fragment.invite: TextView
    get() = requireView().findViewById(R.id.invite)

val Fragment.contact: TextView
    get() = requireView().findViewById(R.id.contact)

val Fragment.review: TextView
    get() = requireView().findViewById(R.id.review)

val Fragment.term: TextView
    get() = requireView().findViewById(R.id.term)

val Fragment.privacy: TextView
    get() = requireView().findViewById(R.id.privacy)

val Fragment.get_recovery_code: TextView
    get() = requireView().findViewById(R.id.get_recovery_code)

val Fragment.recover_account: TextView
    get() = requireView().findViewById(R.id.recover_account)

val Fragment.set_app_language: TextView
    get() = requireView().findViewById(R.id.set_app_language)

val Fragment.sign_out: TextView
    get() = requireView().findViewById(R.id.sign_out)

val Fragment.version: TextView
    get() = requireView().findViewById(R.id.version)
