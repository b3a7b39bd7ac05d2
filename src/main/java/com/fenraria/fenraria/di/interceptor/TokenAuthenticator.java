/*
 * OkHttp authenticator that, when a response needs authentication, calls the profile endpoint
 * synchronously to obtain a fresh API token. A 201 reply stores the token in UserSettings and
 * returns a copy of the failed request with its Authorization header replaced by the bearer token,
 * so OkHttp retries it. A 401 reply clears app data; any other outcome returns null, which tells
 * OkHttp to stop retrying.
 */
package com.fenraria.fenraria.di.interceptor;

import com.fenraria.fenraria.core.base.ApiResponse;
import com.fenraria.fenraria.core.prefs.UserSettings;
import com.fenraria.fenraria.repository.AuthRepository;
import com.fenraria.fenraria.feature.auth.signin.model.TokenResponse;
import com.fenraria.fenraria.settings.AppDataCleaner;

import org.koin.java.KoinJavaComponent;

import java.io.IOException;

import kotlin.Lazy;
import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {

    private final Lazy<AuthRepository> apiService = KoinJavaComponent.inject(AuthRepository.class);
    private boolean refreshing = false;// this flag is to avoid multiple refresh token api

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // While a refresh is under way, further calls return null at once instead of starting
        // another one.
        if (refreshing)// go out without response because token refreshing is happening
            return null;
        refreshing = true;
        retrofit2.Response<ApiResponse<TokenResponse>> tokenResponse;
        try {
            tokenResponse = apiService.getValue()
                    .getUserProfile()
                    .execute();
        } catch (IOException e) {
            // Reset before rethrowing so a network failure does not block every later refresh
            // attempt.
            refreshing = false;
            throw e;
        }

        if (tokenResponse != null && tokenResponse.code() == 201) {
            String mToken = tokenResponse.body().getData().getApiToken();

            UserSettings.INSTANCE.setToken(mToken);
            refreshing = false;
            // retry the request with the new token
            Request.Builder requestBuilder = response.request().newBuilder();
            // Removing first leaves a single Authorization header; addHeader alone would append a
            // second one.
            requestBuilder.removeHeader("Authorization");
            requestBuilder.addHeader("Authorization", "Bearer " + mToken);
            return requestBuilder.build();

        } else if (tokenResponse != null && tokenResponse.code() == 401) {
            refreshing = false;
            AppDataCleaner.INSTANCE.clearAppData("TokenAuthenticator - authenticate() ->  Token not refreshed:54 ", true);
        }
        refreshing = false;
        return null;
    }
}
