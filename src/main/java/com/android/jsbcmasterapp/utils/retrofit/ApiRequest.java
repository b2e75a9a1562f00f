/*
 * Sends GET requests through one Retrofit client and hands back parsed results. init builds the
 * client for a base URL and must run before get. get fetches the body as a JsonElement, converts
 * it with Gson to the caller's type, and calls the listener on the main thread.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class ApiRequest {
    interface Api {
        @GET
        Call<JsonElement> get(@Url String url);
    }

    private static final ApiRequest instance = new ApiRequest();
    private final Gson gson = new Gson();
    /**
     * Null until init; calling get before then throws NullPointerException.
     */
    private Api api;

    public static ApiRequest getInstace() {
        return instance;
    }

    public void init(Context context, String baseUrl) {
        final Handler handler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Callbacks come on the main thread.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                }).build().create(Api.class);
    }

    /** url is relative to the server or whole; the result is null when the request fails. */
    public <T> void get(String url, final Type type, final OnHttpRequestListener<T> listener) {
        api.get(url).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx answer has a null body, so the listener gets the real code, such as
                // 500, with a null result.
                listener.onResult(response.code(), response.message(), (T) gson.fromJson(response.body(), type));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // -1 marks that no usable HTTP answer arrived, as with a network error or a body
                // that is not JSON.
                listener.onResult(-1, t.toString(), null);
            }
        });
    }
}
