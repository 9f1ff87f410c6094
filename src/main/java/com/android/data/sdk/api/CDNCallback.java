/*
 * Callback told, with no data, that the CDN step succeeded; there is no failure method.
 */
package com.android.data.sdk.api;

public interface CDNCallback {
    void onSuccess();
}
