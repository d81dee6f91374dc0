/*
 * Shows a screen built only from the activity_emulator layout and has no logic of its own. Callers
 * get to it through newIntent.
 */
package com.solnetro.randomtalk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseActivity
import com.solnetro.randomtalk.R

class EmulatorActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            // Using NEW_TASK together with CLEAR_TASK clears the task before this screen starts,
            // so Back does not return to the caller's screens.
            return Intent(context, EmulatorActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator)
    }
}
