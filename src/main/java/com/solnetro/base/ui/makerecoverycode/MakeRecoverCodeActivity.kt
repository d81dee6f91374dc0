package com.solnetro.base.ui.makerecoverycode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui.base.BaseActivity
import app.util.copyText
import app.util.setOnThrottledClick
import com.solnetro.base.api.ApiClient
import com.solnetro.base.api.subscribeApi
import com.solnetro.randomtalk.R
import com.trello.rxlifecycle3.android.ActivityEvent

/**
 * Asks the server for this account's recovery code (/v1/users/code) and shows it; a tap copies it.
 */
class MakeRecoverCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_recover_code)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val codeText = findViewById<TextView>(R.id.recovery_code)
        codeText.setOnThrottledClick { copyText(codeText.text?.toString()) }

        showProgress()
        ApiClient.getService().getRecoveryCode()
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeApi(onFinally = { hideProgress() }) {
                onNext { codeText.text = it.code }
            }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, MakeRecoverCodeActivity::class.java)
    }
}
