/*
 * Registers both view models with Koin, and the profile edit model receives the UserApi instance
 * as its user repository.
 */
package app.di

import app.api.UserApi
import app.ui.profile.LaunchViewModel
import app.ui.profile.ProfileEditViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    viewModel {
        ProfileEditViewModel(userRepository = get<UserApi>())
    }
    viewModel { LaunchViewModel() }
}
