// Stand-in for kotlinx.android.synthetic.main.activity_find_new_friend.*,
// the accessors that Kotlin's removed kotlin-android-extensions plugin generated for
// res/layout/activity_find_new_friend.xml: one property per view id, found by id on the Activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_find_new_friend

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

/**
 * Each access calls findViewById again; the plugin's accessors kept found views in a per-Activity
 * cache.
 */
val Activity.find_new_friend: LinearLayout
    get() = findViewById(R.id.find_new_friend)

val Activity.find_friend: EditText
    get() = findViewById(R.id.find_friend)

val Activity.search: Button
    get() = findViewById(R.id.search)

val Activity.list: RecyclerView
    get() = findViewById(R.id.list)

val Activity.no_result: TextView
    get() = findViewById(R.id.no_result)

val Activity.banner: View
    get() = findViewById(R.id.banner)
