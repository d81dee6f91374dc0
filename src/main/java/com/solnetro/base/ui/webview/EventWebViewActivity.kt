package com.solnetro.base.ui.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import androidx.databinding.DataBindingUtil
import app.databinding.ActivityEventWebViewBinding
import app.prefs.AppPrefs
import app.ui.base.BaseActivity
import app.util.setOnThrottledClick
import com.solnetro.randomtalk.R
import java.util.Date

/**
 * The event popup: loads the event page given as the intent's data. "Don't show today" is saved
 * on close (AppPrefs.saveEventPopup), which EventPopupInfo.isNeedToShowEvent reads.
 */
class EventWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityEventWebViewBinding>(this, R.layout.activity_event_web_view)
        val url = intent.data?.toString()
        val webView = binding.root.findViewById<WebView>(R.id.web_view)
        webView.webViewClient = WebViewClient()
        if (url != null) webView.loadUrl(url)

        binding.root.findViewById<android.view.View>(R.id.close).setOnThrottledClick {
            if (url != null) {
                AppPrefs.saveEventPopup(url, Date(), binding.root.findViewById<CheckBox>(R.id.not_today).isChecked)
            }
            finish()
        }
    }
}
