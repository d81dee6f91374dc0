/*
 * Walks through the app as a new user, from splash to sign-up to home. For each screen it prints
 * the on-screen texts and saves a PNG. Each screen is built from the intent that the previous
 * screen started, so the steps follow the app's own navigation. Native graphics mode lets views
 * draw into a real bitmap.
 */
package com.solnetro.randomtalk.home

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.activity.MainActivity
import com.solnetro.randomtalk.activity.SignUpActivity
import com.solnetro.randomtalk.activity.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start example (README): `mvn -B -q test -Dtest=StartExample`. Starts the server stand-in on a
 * free loopback port (HomeCase, which points the app's server setting at it), launches the launcher
 * screen, signs up and prints what each screen shows; PNGs go to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample : HomeCase() {

    private fun show(name: String, a: Activity) {
        // Settles first so that the printed texts and the picture show loaded data.
        settle()
        println("== $name: " + onScreen(a.window.decorView).joinToString(" | "))
        val root = a.window.decorView
        // The bitmap takes the decor view's laid-out size and is drawn as ARGB_8888.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates target/screens if it is missing, and the screen name becomes the file name.
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (picture: $file)")
    }

    /** The texts of the views within the screen (not the pager's other pages). */
    private fun onScreen(v: View): List<String> = when {
        // getGlobalVisibleRect returns false for a view that lies wholly outside the window.
        v.visibility != View.VISIBLE || !v.getGlobalVisibleRect(Rect()) -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { onScreen(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun start() {
        println("== server stand-in: ${server.url}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show("splash", splash)
        // The device has no stored user, so splash is expected to start sign-up.
        val signUpIntent = waitFor { next(splash) }
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, signUpIntent).setup().get()
        show("sign-up", signUp)
        click(signUp.window.decorView, R.id.gender)
        // Gender is picked from a dialog, because sign-up refuses to start without one.
        click(dialog(), s(R.string.male))
        signUp.findViewById<EditText>(R.id.nick_name).setText("Neo")
        click(signUp.window.decorView, R.id.start)
        val homeIntent = waitFor { next(signUp) }
        val home = Robolectric.buildActivity(MainActivity::class.java, homeIntent).setup().get()
        show("home", home)
    }
}
