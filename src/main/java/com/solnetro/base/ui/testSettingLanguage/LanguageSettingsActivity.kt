package com.solnetro.base.ui.testSettingLanguage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.device.DeviceInfo
import app.ui.base.BaseActivity
import com.solnetro.randomtalk.R

/**
 * The app-language screen of the settings (its row is hidden): shows the language the app runs in.
 */
class LanguageSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_settings)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.current_language).text = DeviceInfo.currentLanguage()
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, LanguageSettingsActivity::class.java)
    }
}
