package com.fenraria.fenraria

import com.fenraria.fenraria.core.SessionStore
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.auth.signin.model.LoginModel
import com.fenraria.fenraria.core.crypto.AesCipher
import com.fenraria.fenraria.core.prefs.UserSettings
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Signs a user in on the backend stand-in over HTTP and stores the session through the app's SessionStore. */
object Session {
    private val api get() = System.getProperty("fenraria.api_url")!!

    fun signIn(mobile: String): LoginModel {
        val m = URLEncoder.encode(mobile, "UTF-8")
        fun sendCode(path: String) = (URL(api + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write("mobile=$m".toByteArray()) }
            responseCode
        }
        // signed in on another device (code 51): the app's manual-logout path signs in there
        val path = if (sendCode("auth/mobile") == 200) "auth/mobile" else "auth/manual_logout/mobile"
        if (path != "auth/mobile") check(sendCode(path) == 200) { "$path: refused" }
        val code = URL(api.replace("/v3/", "/_sms/$mobile")).readText()
        val json = URL(api + "$path?mobile=$m&code=$code").readText()
        val response: ApiResponse<LoginModel> =
            Gson().fromJson(json, object : TypeToken<ApiResponse<LoginModel>>() {}.type)
        SessionStore.saveSignInResult(response)
        return response.data
    }

    /** Signs in with a Google account, as the Google sign-in path does (POST auth/google), and stores the session. */
    fun signInWithGoogle(email: String): LoginModel {
        val token = URLEncoder.encode(backend.GoogleTokens.issue(email), "UTF-8")
        val json = (URL(api + "auth/google").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write("id_token=$token".toByteArray()) }
            inputStream.bufferedReader().readText()
        }
        val response: ApiResponse<LoginModel> =
            Gson().fromJson(json, object : TypeToken<ApiResponse<LoginModel>>() {}.type)
        SessionStore.saveSignInResult(response)
        return response.data
    }

    /** The signed-in user adds [mobile] to the account: the code is sent and confirmed, as the profile's phone check does. */
    fun addMobile(mobile: String) {
        fun call(method: String, path: String, type: String, body: String) =
            (URL(api + path).openConnection() as HttpURLConnection).run {
                requestMethod = method
                doOutput = true
                setRequestProperty("Authorization", "Bearer " + UserSettings.token)
                setRequestProperty("Content-Type", type)
                outputStream.use { it.write(body.toByteArray()) }
                check(responseCode == 200) { "$path: $responseCode" }
            }
        call("POST", "user/mobile", "application/x-www-form-urlencoded", "mobile=" + URLEncoder.encode(mobile, "UTF-8"))
        val code = URL(api.replace("/v3/", "/_sms/$mobile")).readText()
        call("PUT", "user/mobile", "application/json", JsonObject().apply { addProperty("mobile", mobile); addProperty("code", code) }.toString())
    }

    /** Uploads [steps] walked today for the signed-in user, the step count AES-encrypted as the app's walk upload does. */
    fun walk(steps: Long, daysAgo: Long = 0) {
        val body = JsonObject().apply {
            addProperty("d", java.time.LocalDate.now().minusDays(daysAgo).toString())
            addProperty("s", AesCipher.encrypt(steps.toString()))
        }
        (URL(api + "walk").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", "Bearer " + UserSettings.token)
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(body.toString().toByteArray()) }
            check(responseCode == 200) { "walk: $responseCode" }
        }
    }
}
