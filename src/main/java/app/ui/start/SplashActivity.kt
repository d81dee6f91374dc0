/*
 * Shows a splash layout and asks the launch view model for the login state on creation. The
 * logged-in and logged-out events route to the subclass's navigateToMain or navigateToOnboarding.
 * Observers are attached in the same statement, just before checkLoginState runs.
 */
package app.ui.start

import android.os.Bundle
import app.R
import app.ui.base.BaseActivity
import app.ui.profile.LaunchViewModel as SplashViewModel
import app.util.observeEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.TimeUnit

abstract class SplashActivity : BaseActivity() {
    protected val splashViewModel by lazy {
        getViewModel(clazz = SplashViewModel::class)
    }

    private fun bindViewModel(viewModel: SplashViewModel) {
        with(viewModel) {
            getLoggedInEvent().observeEvent(this@SplashActivity) { navigateToMain() }

            getLoggedOutEvent().observeEvent(this@SplashActivity) { navigateToOnboarding() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        splashViewModel.also(::bindViewModel).checkLoginState()
    }

    /**
     * Runs the callback on the main thread 300 ms after the call, with the timer's Disposable
     * passed to bindToDestroy.
     */
    fun delayThen(success: () -> Unit) {
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { success() }
            .let(::bindToDestroy)
    }

    abstract fun navigateToMain()
    abstract fun navigateToOnboarding()
}
