/*
 * Routes each emitted value and each stream error of an Rx server call into three hooks that
 * subclasses override. onNext sorts the value into one of three kinds: an ApiResponse envelope, a
 * failed Retrofit Response, or anything else. onError(Throwable) maps exceptions onto ApiError by
 * type and HTTP status. Both paths use parseEnvelope, which reads an error body as an envelope so
 * that a code and message sent by the server reach onFailure instead of a generic error.
 * Subclasses must implement onSuccess, while onFailure and onError(ApiError) do nothing by
 * default.
 */
package com.fenraria.fenraria.core.base;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Observer of a server call. A reply whose envelope code is 2xx goes to onSuccess, any other
 * reply (also a non-2xx HTTP reply carrying an envelope) to onFailure, transport errors to
 * onError(ApiError). onError's result tells whether the caller handled the error.
 */
public abstract class ApiCallback<T> extends DisposableObserver<T> {

    public enum ApiError {
        SERVER_NOT_NETWORK_AVAILABLE_ERROR,
        SERVER_TIMEOUT_EXEPTION,
        SERVER_UNEXPECTED_ERROR,
        Access_Denied_Blocked,
        Timeout,
        SERVER,
        NETWORK
    }

    public abstract void onSuccess(T t);

    public void onFailure(ApiResponse<?> response) {
    }

    /**
     * onError(Throwable) ignores this result, and it calls this method for every transport error
     * it does not route to onFailure.
     */
    public boolean onError(ApiError error) {
        return false;
    }

    @Override
    public void onNext(T t) {
        if (t instanceof ApiResponse) {
            ApiResponse<?> response = (ApiResponse<?>) t;
            // Success is judged by the envelope's own code, not the HTTP status, so code 200 or
            // 204 goes to onSuccess and 404 or 0 goes to onFailure.
            if (isSuccessCode(response.getCode())) {
                onSuccess(t);
            } else {
                onFailure(response);
            }
        } else if (t instanceof Response && !((Response<?>) t).isSuccessful()) {
            Response<?> response = (Response<?>) t;
            // A failed Response arrives here as a value rather than through onError, so its error
            // body is parsed the same way. If the body has no envelope, one is built from the HTTP
            // status and reason, for example 404 and its message.
            ApiResponse<?> envelope = parseEnvelope(response.errorBody());
            if (envelope == null) {
                envelope = new ApiResponse<>();
                envelope.setCode(response.code());
                envelope.setMessage(response.message());
            }
            onFailure(envelope);
        } else {
            // Successful Responses and values of any other type count as success.
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            int httpCode = ((HttpException) e).code();
            // 403 and 429 are mapped before the body is read, so their error bodies never reach
            // onFailure.
            if (httpCode == 403) {
                onError(ApiError.Access_Denied_Blocked);
                return;
            }
            if (httpCode == 429) {
                onError(ApiError.Timeout);
                return;
            }
            Response<?> response = ((HttpException) e).response();
            ApiResponse<?> envelope = response == null ? null : parseEnvelope(response.errorBody());
            if (envelope != null) {
                onFailure(envelope);
            } else {
                // Without a usable envelope, status 500 or above becomes SERVER and any other
                // status, for example 404, becomes SERVER_UNEXPECTED_ERROR.
                onError(httpCode >= 500 ? ApiError.SERVER : ApiError.SERVER_UNEXPECTED_ERROR);
            }
        } else if (e instanceof SocketTimeoutException) {
            onError(ApiError.SERVER_TIMEOUT_EXEPTION);
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            onError(ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR);
        } else if (e instanceof IOException) {
            // Only IOExceptions not matched above reach this branch. SocketTimeoutException,
            // UnknownHostException and ConnectException are IOException subclasses, so they must
            // be tested first to get their own codes.
            onError(ApiError.NETWORK);
        } else {
            onError(ApiError.SERVER_UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onComplete() {
    }

    private static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    private static ApiResponse<?> parseEnvelope(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            // body.string() consumes the body, so it can be read only once per response.
            ApiResponse<?> envelope = new Gson().fromJson(body.string(), ApiResponse.class);
            // An envelope with code 0, such as JSON without a code field, is treated as absent so
            // that callers fall back to the HTTP status.
            return envelope != null && envelope.getCode() != 0 ? envelope : null;
        } catch (Exception ignored) {
            return null;
        }
    }
}
