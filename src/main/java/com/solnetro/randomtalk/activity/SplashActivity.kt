/*
 * Picks where the splash screen leads. Both routes wait through delayThen and then finish the
 * splash.
 */
package com.solnetro.randomtalk.activity

import android.content.Intent
import app.ui.start.SplashActivity as BaseSplashActivity
import app.util.transitionFadeIn

class SplashActivity : BaseSplashActivity() {

    override fun navigateToMain() {
        delayThen {
            startActivity(Intent(this, MainActivity::class.java))
            // The fade is applied only on the route to main, right after startActivity.
            transitionFadeIn()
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
