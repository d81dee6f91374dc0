/*
 * Declares a Koin module that registers ten API objects with single, so each is built on first
 * lookup and that same instance is returned to every later request.
 */
package app.di

import app.api.ApiStubA
import app.api.ApiStubB
import app.api.ApiStubC
import app.api.ApiStubD
import app.api.ApiStubE
import app.api.ApiStubF
import app.api.ApiStubG
import app.api.ApiStubH
import app.api.ApiStubI
import app.api.UserApi

val module = org.koin.dsl.module {
    single { ApiStubA() }
    single { ApiStubB() }
    single { ApiStubC() }
    single { ApiStubD() }
    single { ApiStubE() }
    single { ApiStubF() }
    single { ApiStubG() }
    single { ApiStubH() }
    single { ApiStubI() }
    single { UserApi() }
}
