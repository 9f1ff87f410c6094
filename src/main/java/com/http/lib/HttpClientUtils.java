/*
 * Builds GET requests with a chained RequestBuilder and runs them asynchronously on OkHttp, trying
 * the hosts in list order. execute picks the client registered for the tag, and request sends host
 * plus path for one index. Its callback either reports success or calls next, which moves to the
 * following host. After the last host fails, next reports onError with that host's request and
 * error.
 */
package com.http.lib;

import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.HttpMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp请求工具。每个tag可注册自己的OkHttpClient（如带拦截器），未注册的tag使用默认客户端。
 * 请求依次使用hosts中的域名，网络失败或非2xx时换下一个，全部失败回调onError。
 */
public class HttpClientUtils {

    /**
     * Used for a null tag and for any tag without a registered client, so those requests share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final Map<String, OkHttpClient> CLIENTS = new ConcurrentHashMap<>();

    /**
     * 为tag注册客户端，替换之前注册的
     */
    public static void registerHttpClient(String tag, OkHttpClient client) {
        // ConcurrentHashMap takes no nulls, so a null tag or client throws NullPointerException.
        CLIENTS.put(tag, client);
    }

    public static RequestBuilder doGet(List<String> hosts) {
        return new RequestBuilder(HttpMethod.GET, hosts);
    }

    public static class RequestBuilder {
        private final HttpMethod method;
        private final List<String> hosts;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String tag;
        private String path = "";

        RequestBuilder(HttpMethod method, List<String> hosts) {
            this.method = method;
            // Copied so that later changes to the caller's list don't affect the host walk. An
            // empty list makes execute throw IndexOutOfBoundsException from hosts.get(0).
            this.hosts = new ArrayList<>(hosts);
        }

        public RequestBuilder setHttpClientTag(String tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setRequestPath(String path) {
            this.path = path;
            return this;
        }

        public RequestBuilder removeHeader(String name) {
            headers.remove(name);
            return this;
        }

        public RequestBuilder setHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public void execute(StringCallback callback) {
            // A null tag skips the lookup, which ConcurrentHashMap would reject with a
            // NullPointerException.
            OkHttpClient client = tag == null ? null : CLIENTS.get(tag);
            request(client == null ? DEFAULT_CLIENT : client, 0, callback);
        }

        private Request build(String host) {
            // The body is null because OkHttp rejects a request body for GET.
            Request.Builder builder = new Request.Builder().url(host + path).method(method.getMethod(), null);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier value for the same name, which matches the map's one
                // value per name.
                builder.header(header.getKey(), header.getValue());
            }
            return builder.build();
        }

        private void request(final OkHttpClient client, final int index, final StringCallback callback) {
            final Request request = build(hosts.get(index));
            // enqueue runs the call on OkHttp's dispatcher threads, so every StringCallback method
            // runs off the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    next(new HttpException(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the body on every path and frees the connection;
                    // the body is read even for an error status, and the text is then discarded.
                    try (ResponseBody body = response.body()) {
                        String data = body == null ? "" : body.string();
                        // isSuccessful covers status codes 200 to 299, so a 404 or a 500 moves on
                        // to the next host.
                        if (response.isSuccessful()) {
                            callback.onSuccess(request, data);
                        } else {
                            next(new HttpException(response.code(), response.message()));
                        }
                    } catch (IOException e) {
                        next(new HttpException(e));
                    }
                }

                // Example with hosts [A, B]: A fails at index 0, so B is tried at index 1; if B
                // fails, 1+1 is not below 2, so onError gets B's request and B's error.
                private void next(HttpException e) {
                    if (index + 1 < hosts.size()) {
                        request(client, index + 1, callback);
                    } else {
                        callback.onError(request, e);
                    }
                }
            });
        }
    }
}
