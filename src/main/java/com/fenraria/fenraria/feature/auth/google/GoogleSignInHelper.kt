/*
 * Builds the sign-in client lazily on first use and starts the sign-in screen with its request
 * code. The result is read back when the host activity forwards onActivityResult. Results for
 * other request codes are ignored and failures are only logged, so onAccount is called only on
 * success.
 */
package com.fenraria.fenraria.feature.auth.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.fenraria.fenraria.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

/**
 * Google sign-in through play-services-auth: asks for the id token and e-mail and hands the
 * signed-in account to onAccount.
 */
class GoogleSignInHelper(
    private val context: Context,
    private val onAccount: ((GoogleSignInAccount) -> Unit)?
) {

    /**
     * The client is lazy, so signIn and signOut share one client and none is built until one of
     * them is called.
     */
    private val client: GoogleSignInClient by lazy {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(context, options)
    }

    /** Needs an Activity context, which receives the result in onActivityResult. */
    fun signIn() {
        (context as Activity).startActivityForResult(client.signInIntent, RC_SIGN_IN)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != RC_SIGN_IN) return
        try {
            // getResult throws ApiException when sign-in fails or is cancelled, and the catch
            // below only logs its status code.
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            if (account != null) onAccount?.invoke(account)
        } catch (e: ApiException) {
            Log.d("GoogleSignInHelper", "signIn failed: ${e.statusCode}")
        }
    }

    /**
     * Reads the last signed-in account cached by Google Play services, without building the
     * client.
     */
    fun isSignedIn(): Boolean = GoogleSignIn.getLastSignedInAccount(context) != null

    fun signOut() {
        client.signOut()
    }

    companion object {
        private const val RC_SIGN_IN = 9001
    }
}
