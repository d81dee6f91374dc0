/*
 * Checks that starting the app sets BaseApplication.context to Robolectric's application and that
 * Koin can build ProfileEditViewModel and LaunchViewModel; get throws on a missing definition,
 * failing the test.
 */
package com.solnetro.randomtalk

import app.BaseApplication
import app.ui.profile.LaunchViewModel
import app.ui.profile.ProfileEditViewModel
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

class ApplicationTest : AppTest() {

    @Test
    fun `application starts and Koin resolves the view models`() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, BaseApplication.context)
        val koin = GlobalContext.get()
        assertNotNull(koin.get<ProfileEditViewModel>())
        assertNotNull(koin.get<LaunchViewModel>())
    }
}
