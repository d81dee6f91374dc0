package com.solnetro.randomtalk

import com.solnetro.randomtalk.server.ServerStandIn
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Base of the app's tests: Robolectric starts RCApplication (and with it Koin) for every test,
 * and Koin's global context outlives the test, so it is stopped after each one. The server
 * stand-in runs for all of them, and the app's server settings point at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    init {
        ServerStandIn.shared()
    }

    /** Android creates the manifest's image loader provider at start; Robolectric does not. */
    @Before
    fun startProviders() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.solnetro.randomtalk.com.squareup.picasso")
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }
}
