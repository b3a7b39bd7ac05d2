package com.fenraria.fenraria.repository

import com.fenraria.fenraria.core.prefs.UserSettings

/**
 * Implements the function type so it can be passed wherever a token-producing lambda is expected.
 * invoke only delegates.
 */
internal class TokenFetcher(private val repository: UserRepository) : ((String?) -> Unit) -> Unit {

    override fun invoke(callback: (String?) -> Unit) = fetchToken(callback)

    // A stored avatar URL is refreshed from the API; otherwise the stored value is passed on as is.
    internal fun fetchToken(callback: (String?) -> Unit) {
        // Whitespace-only values count as absent, but the untrimmed original is what gets passed
        // on.
        UserSettings.userAvatar.let { token ->
            if (token?.trim()?.isNotEmpty() == true) repository.subscribeProfile(AvatarUrlObserver(callback))
            else callback(token)
        }
    }

}
