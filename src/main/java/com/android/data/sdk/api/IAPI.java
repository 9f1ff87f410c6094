/*
 * Contract for the SDK's server calls: fetching CDN data and config, sending heartbeats and
 * reports, and probing a URL with a given okhttp client.
 */
package com.android.data.sdk.api;

import android.content.Context;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.DataUpModel;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public interface IAPI {
    void getCDNData(Context context, CDNCallback cdnCallback);

    void getConfig(Context context, DataUpModel sdkGetConfigModel, APICallback apiCallback);

    void heartBeat(DataUpModel dataUpModel, PreDefined preDefined, Context context);

    int sniff(OkHttpClient client, String sniffUrl) throws IOException;

    /**
     * Unlike reportData, report takes no callback, so its caller hears nothing of the outcome.
     */
    void report(Context context, HashMap<String, Object> params);

    void reportData(Context context, HashMap<String, Object> params, APICallback callback);
}
