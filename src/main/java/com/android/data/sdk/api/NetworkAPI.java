package com.android.data.sdk.api;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.Timeout;
import com.android.data.sdk.net.RealTimeThreadPool;
import com.android.data.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP calls over okhttp. Business calls are form POSTs to PATH_* on the base URLs of
 * BaseContext's host list, tried in order until one answers with a 2xx; the CDN config is a GET on
 * PreDefined.getCDNUrl(). Requests run on RealTimeThreadPool and the callback is called there with
 * the answer's body, or onFail with the last error.
 */
public class NetworkAPI {
    public static final String PATH_CONFIG = "/dc/v1/config";
    public static final String PATH_HEARTBEAT = "/dc/v1/heartbeat";
    public static final String PATH_REPORT = "/dc/v1/report";
    public static final String PATH_DATA_REPORT = "/dc/v1/data/report";

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private final PreDefined preDefined;

    public NetworkAPI(PreDefined preDefined) {
        this.preDefined = preDefined;
        // The host lists, timeouts and heartbeat rate start from the host's settings.
        BaseContext.getInstance().init(preDefined);
        RealTimeThreadPool.init(preDefined);
    }

    private static OkHttpClient client(Timeout timeout) {
        return BASE_CLIENT.newBuilder()
                .connectTimeout(timeout.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(timeout.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    private static String execute(OkHttpClient client, Request request) throws IOException {
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + request.url());
            }
            return response.body() == null ? "" : response.body().string();
        } finally {
            response.close();
        }
    }

    private static FormBody formBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    private void post(final String path, final Map<String, Object> params, final APICallback callback) {
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> hosts = BaseContext.getInstance().getSchemaHostList().getHosts();
                OkHttpClient client = client(BaseContext.getInstance().getCommonTimeout());
                Throwable error = new IOException("No host for " + path);
                String body = null;
                for (String host : hosts) {
                    try {
                        Request request = new Request.Builder().url(host + path).post(formBody(params)).build();
                        body = execute(client, request);
                        break;
                    } catch (Throwable t) {
                        LogUtils.d("Request " + host + path + " failed: " + t.getMessage());
                        error = t;
                    }
                }
                if (callback == null) {
                    return;
                }
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * The CDN config: switches, timeouts and related apps.
     */
    public void sdkHotConfig(final APICallback callback) {
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    Request request = new Request.Builder().url(preDefined.getCDNUrl()).get().build();
                    body = execute(client(BaseContext.getInstance().getCommonTimeout()), request);
                } catch (Throwable t) {
                    callback.onFail(t);
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }

    public void getConfig(Map<String, Object> params, APICallback callback) {
        post(PATH_CONFIG, params, callback);
    }

    public void heartBeat(Map<String, Object> params, APICallback callback) {
        post(PATH_HEARTBEAT, params, callback);
    }

    /**
     * callback may be null: the answer is then dropped.
     */
    public void report(Map<String, Object> params, APICallback callback) {
        post(PATH_REPORT, params, callback);
    }

    public void dataReportUpload(Map<String, Object> params, APICallback callback) {
        post(PATH_DATA_REPORT, params, callback);
    }

    /**
     * Probes sniffUrl with a GET on the calling thread and returns the HTTP status. A null client
     * gets one with BaseContext's sniff timeouts.
     */
    public int sniff(OkHttpClient client, String sniffUrl) throws IOException {
        OkHttpClient sniffClient = client != null ? client : client(BaseContext.getInstance().getSniffTimeout());
        Request request = new Request.Builder().url(sniffUrl).get().build();
        Response response = sniffClient.newCall(request).execute();
        try {
            return response.code();
        } finally {
            response.close();
        }
    }
}
