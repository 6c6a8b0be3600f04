/*
 * Holds an OkHttp client and a target URL and builds GET and POST requests for that URL. Builders
 * without a CacheControl argument use FORCE_NETWORK, which skips any cached response, while the
 * other builders take the cache policy from the caller.
 */
package com.lorrafen.web.request;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BaseRequest {
    /**
     * Every request built here targets this same URL. The field is package-private, unlike the
     * protected client.
     */
    @NonNull
    final String mUrl;
    @NonNull
    protected final OkHttpClient mClient;

    protected BaseRequest(@NonNull OkHttpClient client, @NonNull String url) {
        mClient = client;
        mUrl = url;
    }

    protected Request createPostRequest(@NonNull RequestBody body) {
        return new Request.Builder()
                .url(mUrl)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(body)
                .build();
    }

    Request createPostRequest(@NonNull RequestBody body, @NonNull CacheControl cacheControl) {
        return new Request.Builder()
                .url(mUrl)
                .cacheControl(cacheControl)
                .post(body)
                .build();
    }

    Request createGetRequest() {
        return new Request.Builder()
                .url(mUrl)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .build();
    }

    Request createGetRequest(@NonNull CacheControl cacheControl) {
        return new Request.Builder()
                .url(mUrl)
                .cacheControl(cacheControl)
                .get()
                .build();
    }

    /**
     * Both base exec methods return Single.never(), which emits no value and no error, so a caller
     * subscribing to them waits indefinitely.
     */
    @NonNull
    public Single exec() {
        return Single.never();
    }

    @NonNull
    public Single<String> exec(@NonNull HashMap<String, String> params) {
        return Single.never();
    }

}
