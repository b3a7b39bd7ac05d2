package com.fenraria.fenraria

import backend.BackendServer
import com.fenraria.fenraria.core.sensor.StepService
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.junit.runners.model.InitializationError
import org.robolectric.RobolectricTestRunner
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Robolectric hosts the app as Android would (the manifest's Application, then the activities the test builds).
 * The backend stand-in runs once per JVM on a free port; the app's settings point at it before the app first starts.
 */
class AppTestRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    companion object {
        val server: BackendServer by lazy {
            BackendServer(0).start().also {
                System.setProperty("fenraria.api_url", it.apiUrl())
                System.setProperty("fenraria.files_url", it.filesUrl())
            }
        }
    }

    init {
        try {
            server
        } catch (e: Exception) {
            throw InitializationError(e)
        }
    }
}

@RunWith(AppTestRunner::class)
abstract class AppTest {
    /** The last login code the stand-in "sent" to a mobile number. */
    protected fun smsCode(mobile: String): String =
        URL(System.getProperty("fenraria.api_url")!!.replace("/v3/", "/_sms/$mobile")).readText()

    /** The app's requests run on Schedulers.io(); here on this test's own threads, so that none writes into the next test. */
    private val io = Executors.newCachedThreadPool()

    /** Each test starts on a fresh install: the app's stores outlive a test in the JVM, the files under them do not. */
    @Before
    fun freshInstall() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        Screens.freshInstall()
    }

    /** The step service's timer outlives the test too: stop it, as the service's own stop does. */
    @After
    fun stopApp() {
        StepService.getOrCreate(org.robolectric.RuntimeEnvironment.getApplication())?.stop()
        org.koin.core.context.GlobalContext.stopKoin()
        io.shutdown()
        io.awaitTermination(30, TimeUnit.SECONDS)
    }
}
