package com.solnetro.base.ui.recoveraccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.prefs.AppPrefs
import app.ui.base.BaseActivity
import app.util.MessageUtils
import app.util.setOnThrottledClick
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.base.model.RequestRecovery
import com.solnetro.randomtalk.R
import com.trello.rxlifecycle3.android.ActivityEvent

/**
 * Takes over an account on this device with its recovery code (/v1/users/recovery), stores the
 * recovered user (/v1/users/me) and starts the app again from its launcher screen.
 */
class RecoverAccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recover_account)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val codeInput = findViewById<EditText>(R.id.code_input)
        findViewById<android.view.View>(R.id.recover).setOnThrottledClick {
            val code = codeInput.text.toString().trim()
            if (code.isEmpty()) {
                MessageUtils.show(R.string.recovery_need_code)
            } else {
                recover(code)
            }
        }
    }

    private fun recover(code: String) {
        showProgress()
        ApiClient.getService().recoverAccount(RequestRecovery(code))
            .andThen(ApiClient.getService().getUser())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeApi(onFinally = { hideProgress() }) {
                onNext {
                    AppPrefs.user = it
                    MessageUtils.show(R.string.recovery_success)
                    packageManager.getLaunchIntentForPackage(packageName)?.let { launch ->
                        startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    finish()
                }
            }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, RecoverAccountActivity::class.java)
    }
}
