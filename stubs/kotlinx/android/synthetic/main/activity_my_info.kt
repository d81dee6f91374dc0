// Stand-in for kotlinx.android.synthetic.main.activity_my_info.*,
// the accessors that Kotlin's removed kotlin-android-extensions plugin generated for
// res/layout/activity_my_info.xml: one property per view id, found by id on the Activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_my_info

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.solnetro.randomtalk.R

/**
 * Every read looks the view up by id anew, while the plugin's generated accessors cached each view
 * per Activity.
 */
val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.nick_name_wrapper: LinearLayout
    get() = findViewById(R.id.nick_name_wrapper)

val Activity.nick_name: TextView
    get() = findViewById(R.id.nick_name)

val Activity.gender_wrapper: LinearLayout
    get() = findViewById(R.id.gender_wrapper)

val Activity.gender: TextView
    get() = findViewById(R.id.gender)

val Activity.max_friend_wrapper: LinearLayout
    get() = findViewById(R.id.max_friend_wrapper)

val Activity.max_friend: TextView
    get() = findViewById(R.id.max_friend)

val Activity.max_chat_room_wrapper: LinearLayout
    get() = findViewById(R.id.max_chat_room_wrapper)

val Activity.max_chat_room: TextView
    get() = findViewById(R.id.max_chat_room)
