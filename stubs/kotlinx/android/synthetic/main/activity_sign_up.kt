// Stand-in for kotlinx.android.synthetic.main.activity_sign_up.*,
// the accessors that Kotlin's removed kotlin-android-extensions plugin generated for
// res/layout/activity_sign_up.xml: one property per view id, found by id on the Activity.
@file:Suppress("ObjectPropertyName", "unused")

package kotlinx.android.synthetic.main.activity_sign_up

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.R

/**
 * Looks the view up on every access; the plugin's accessors cached found views per Activity.
 */
val Activity.splash_first: LinearLayout
    get() = findViewById(R.id.splash_first)

val Activity.nick_name: EditText
    get() = findViewById(R.id.nick_name)

val Activity.gender: TextView
    get() = findViewById(R.id.gender)

val Activity.agree_check: CheckBox
    get() = findViewById(R.id.agree_check)

val Activity.start: Button
    get() = findViewById(R.id.start)

val Activity.welcome_wrapper: LinearLayout
    get() = findViewById(R.id.welcome_wrapper)
