package com.fenraria.fenraria.core.base

import android.os.Looper
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.json.JsonLines
import com.fenraria.fenraria.core.settings.SettingsModel
import com.fenraria.fenraria.repository.AuthRepository
import com.fenraria.fenraria.repository.GeneralRepository
import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiCallbackTest : AppTest() {
    /**
     * This records which of the three callbacks fired. The test counts as done as soon as any of
     * them has stored a value.
     */
    private class Outcome<T> : ApiCallback<T>() {
        var success: T? = null
        var failure: ApiResponse<*>? = null
        var error: ApiError? = null
        override fun onSuccess(t: T) { success = t }
        override fun onFailure(response: ApiResponse<*>?) { failure = response }
        override fun onError(error: ApiError?): Boolean { this.error = error; return true }
        val done get() = success != null || failure != null || error != null
    }

    /**
     * This idles the main looper for up to 10 s and returns the outcome either way. A timeout then
     * shows up as a failed assertion or a null dereference.
     */
    private fun <T> await(outcome: Outcome<T>): Outcome<T> {
        val end = System.nanoTime() + 10_000_000_000L
        while (!outcome.done && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return outcome
    }

    @Test
    fun serverRepliesSplitIntoSuccessAndFailureByTheirCode() {
        val general = KoinJavaComponent.get<GeneralRepository>(GeneralRepository::class.java)
        val settings = await(Outcome<ApiResponse<*>>().also { general.subscribePrimary(it) })
        assertEquals(200, settings.success!!.code)
        assertEquals(15L, (settings.success!!.data as SettingsModel).syncPeriodTime)

        val auth = KoinJavaComponent.get<AuthRepository>(AuthRepository::class.java)
        // An empty mobile number is refused with 422. That is a failure carrying the server's
        // message, not a transport error.
        val refused = await(Outcome<ApiResponse<*>>().also { auth.sendSmsCode("", "98", it) })
        assertNull(refused.error)
        assertEquals(422, refused.failure!!.code)
        assertEquals("The mobile field is required.", JsonLines(refused.failure!!.message).text)

        val inBody = Outcome<ApiResponse<*>>()
        // Observable.just delivers synchronously, so no waiting is needed. A 105 code inside an
        // otherwise normal item still routes to onFailure, so the split follows the envelope's
        // code, not only the transport.
        Observable.just(ApiResponse<Any>().apply { code = 105; message = "No account" }).subscribeWith(inBody)
        assertEquals(105, inBody.failure!!.code)
        assertNull(inBody.success)
    }

    @Test
    fun transportErrorsMapToApiErrors() {
        // This builds the Retrofit exception for an HTTP error status with the given body.
        fun http(code: Int, body: String = "") =
            HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body)))
        fun outcome(e: Throwable) = Outcome<Any>().also { Observable.error<Any>(e).subscribeWith(it) }

        assertEquals(ApiError.Access_Denied_Blocked, outcome(http(403)).error)
        assertEquals(ApiError.Timeout, outcome(http(429)).error)
        assertEquals(ApiError.SERVER, outcome(http(502)).error)
        // A 404 whose body is not a JSON envelope counts as an unexpected server error.
        assertEquals(ApiError.SERVER_UNEXPECTED_ERROR, outcome(http(404, "<html/>")).error)
        assertEquals(ApiError.SERVER_TIMEOUT_EXEPTION, outcome(SocketTimeoutException()).error)
        assertEquals(ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR, outcome(UnknownHostException()).error)
        // An unknown host and a refused connection both map to "no network", while any other
        // IOException maps to NETWORK.
        assertEquals(ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR, outcome(ConnectException()).error)
        assertEquals(ApiError.NETWORK, outcome(IOException()).error)
        assertEquals(ApiError.SERVER_UNEXPECTED_ERROR, outcome(IllegalStateException()).error)
        // A 500 whose body parses as an envelope is reported through onFailure with that
        // envelope's message instead of as an error.
        val withEnvelope = outcome(http(500, """{"code":501,"message":"Maintenance"}"""))
        assertNull(withEnvelope.error)
        assertEquals("Maintenance", withEnvelope.failure!!.message)
    }

    @Test
    fun aPresenterKeepsWorkingAfterItsViewDisposedItsRequests() {
        val view = object : BaseView {
            override fun showMessage(message: String) {}
            override fun showMessageRes(stringId: Int) {}
            override fun showTitledMessage(titleResId: Int, message: String) {}
            override fun showTitledMessageRes(titleResId: Int, messageResId: Int) {}
        }
        val presenter = object : BasePresenter<BaseView>(view) {
            fun request(d: io.reactivex.disposables.Disposable) = addRequest(d)
            fun subscription(d: io.reactivex.disposables.Disposable) = addSubscription(d)
            fun destroyView() = dispose()
        }
        val first = Disposables.empty()
        val firstSubscription = Disposables.empty()
        presenter.request(first)
        presenter.subscription(firstSubscription)
        // Disposing disposes both the tracked requests and the tracked subscriptions.
        presenter.destroyView()
        assertTrue(first.isDisposed && firstSubscription.isDisposed)
        val next = Disposables.empty()
        presenter.request(next)
        // A request added after dispose stays live. A container that stayed disposed, as RxJava's
        // CompositeDisposable does, would dispose it at once.
        assertFalse(next.isDisposed)
    }
}
