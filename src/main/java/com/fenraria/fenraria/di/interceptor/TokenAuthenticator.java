package com.fenraria.fenraria.di.interceptor;

import com.fenraria.fenraria.core.base.ApiResponse;
import com.fenraria.fenraria.core.prefs.UserSettings;
import com.fenraria.fenraria.repository.AuthRepository;
import com.fenraria.fenraria.feature.auth.signin.model.TokenResponse;
import com.fenraria.fenraria.settings.AppDataCleaner;

import i.f_2;

import j.a0;
import j.c0;
import j.e0;

import m.r;

public class TokenAuthenticator implements j.b_2 {

    private final f_2<AuthRepository> apiService = l.b.e.a.c(AuthRepository.class);
    private boolean refreshing = false;// this flag is to avoid multiple refresh token api

    @Override
    public a0 a(e0 route, c0 response) {
        if (refreshing)// go out without response because token refreshing is happening
            return null;
        refreshing = true;
        r<ApiResponse<TokenResponse>> tokenResponse = apiService.getValue()
                .getUserProfile()
                .e();

        // Only status 201 counts as success: the token is stored and the request taken from the
        // response is rebuilt with Authorization set to "Bearer " plus the token.
        if (tokenResponse != null && tokenResponse.b() == 201) {
            String mToken = tokenResponse.a().getData().getApiToken();

            UserSettings.INSTANCE.setToken(mToken);
            refreshing = false;
            // retry the request with the new token
            a0.a requestBuilder = response.B0().h();
            requestBuilder.i("Authorization");
            requestBuilder.a("Authorization", "Bearer " + mToken);
            return requestBuilder.b();

        } else if (tokenResponse != null && tokenResponse.b() == 401) {
            // A 401 clears app data; any other status or a null result returns null.
            refreshing = false;
            AppDataCleaner.INSTANCE.clearAppData("TokenAuthenticator - authenticate() ->  Token not refreshed:54 ", true);
        }
        // The flag is reset on every path that reaches this line.
        refreshing = false;
        return null;
    }
}
