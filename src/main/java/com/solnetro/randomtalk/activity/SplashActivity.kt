package com.solnetro.randomtalk.activity

import android.content.Intent
import core.common.app.entry.screen.BaseSplashActivity
import app.util.transitionFadeIn

class SplashActivity : BaseSplashActivity() {

    /**
     * Both routes wait through delayThen and then finish, keeping the splash off the back stack.
     */
    override fun navigateToMain() {
        delayThen {
            startActivity(Intent(this, MainActivity::class.java))
            transitionFadeIn(this)
            finish()
        }
    }

    override fun navigateToOnboarding() {
        delayThen {
            startActivity(SignUpActivity.createIntent(this))
            finish()
        }
    }
}
