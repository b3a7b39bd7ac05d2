package com.fenraria.fenraria

import android.os.Looper
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import org.junit.Assert.fail
import java.net.URL
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf

/** What one of the app's ApiCallbacks was told: success data, a failure envelope or a transport error. */
class Outcome<T> : ApiCallback<T>() {
    @Volatile var result: T? = null
    @Volatile var failure: ApiResponse<*>? = null
    @Volatile var error: ApiError? = null
    @Volatile var done = false

    override fun onSuccess(t: T) { result = t; done = true }
    override fun onFailure(response: ApiResponse<*>) { failure = response; done = true }
    override fun onError(error: ApiError): Boolean { this.error = error; done = true; return true }

    /** Runs the main looper until the answer arrives (10 s at most) and returns this. */
    fun await(): Outcome<T> = also { waitFor { done } }
}

/** Runs the main looper (where the repositories deliver) until [condition] holds, for [seconds] (10) at most. */
fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** A repository as the Application's Koin hands it out. */
inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

/** The backend stand-in's run-check routes (it runs outside the test's class loader: reach it over HTTP). */
object Backend {
    private val root get() = System.getProperty("fenraria.api_url")!!.removeSuffix("v3/")
    private fun calls(call: String) = com.google.gson.JsonParser.parseString(URL(root + "_calls/" + call.replace(' ', '/')).readText()).asJsonObject

    /** Ages [token] past its lifetime, as a day going by would. */
    fun expire(token: String) { URL(root + "_expire/" + token).readText() }

    /** Takes the API down (it answers 503 with no body, as a gateway in front of a stopped backend) or back up. */
    fun down(on: Boolean) { URL(root + "_down/" + (if (on) "on" else "off")).readText() }

    /** How many "METHOD path" calls reached the server. */
    fun hits(call: String): Int = calls(call)["hits"].asInt

    /** The last "METHOD path" call's headers, names in lower case. */
    fun headers(call: String): Map<String, String> = calls(call)["headers"].asJsonObject.entrySet().associate { it.key to it.value.asString }
}
