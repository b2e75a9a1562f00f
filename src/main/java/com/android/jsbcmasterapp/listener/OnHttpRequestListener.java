/*
 * Receives one request's status code, message and parsed result; ApiRequest passes -1 and null on
 * failure.
 */
package com.android.jsbcmasterapp.listener;

public interface OnHttpRequestListener<T> {
    void onResult(int code, String message, T result);
}
