/*
 * Callback for an API call: onSuccess gets the response text, onFail the error.
 */
package com.android.data.sdk.api;

public interface APICallback {
    void onSuccess(String response);

    void onFail(Throwable error);
}
