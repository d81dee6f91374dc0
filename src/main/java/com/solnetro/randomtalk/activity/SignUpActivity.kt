/*
 * Fills in the shared sign-up screen by providing an intent factory and sending the user to
 * MainActivity once sign-up completes.
 */
package com.solnetro.randomtalk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.iid.FirebaseInstanceId
import app.ui.start.SignUpActivity as BaseSignUpActivity

class SignUpActivity : BaseSignUpActivity() {

    companion object {
        fun createIntent(context: Context) =
                Intent(context, SignUpActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The returned task is not observed here, so this call only starts the instance-ID fetch.
        FirebaseInstanceId.getInstance().getInstanceId()
    }

    override fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes sign-up from the back stack.
        finish()
    }
}
