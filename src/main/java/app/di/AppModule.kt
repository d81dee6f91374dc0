package app.di

import app.api.UserApi
import app.ui.profile.SignUpViewModel
import app.ui.profile.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * UserApi is not declared here; another loaded module must provide it.
 */
val appModule = module {
    viewModel {
        SignUpViewModel(api = get<UserApi>())
    }
    viewModel { SplashViewModel() }
}
