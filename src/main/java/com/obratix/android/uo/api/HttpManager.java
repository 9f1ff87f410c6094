/*
 * Sends uo server requests through a single lazily built Apache HttpClient and returns each
 * response body as text.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * uo服务器的HTTP访问。客户端按系统属性构建（代理、信任库、hosts等由JVM设置决定）。
 */
public class HttpManager {

    private static CloseableHttpClient sClient;

    /**
     * Synchronized so concurrent first calls build only one client. The client is then reused and
     * never closed here.
     */
    private static synchronized CloseableHttpClient getClient() {
        if (sClient == null) {
            sClient = HttpClients.createSystem();
        }
        return sClient;
    }

    /**
     * 执行请求并以UTF-8返回应答正文。非2xx状态码抛出HttpException。
     */
    public static String executeForString(Context context, HttpUriRequest request) throws HttpException, IOException {
        HttpResponse response = getClient().execute(request);
        try {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The body is read before the status check, so on an error status the text is fetched
            // and then dropped. A response with no entity gives "".
            String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
            // Only 200 to 299 count as success. A 304 or a 404 both become HttpException, which
            // BSGameAuthOperation treats as a reason to try the next host.
            if (status < 200 || status >= 300) {
                throw new HttpException("HTTP " + status + " " + request.getURI());
            }
            return body;
        } finally {
            // Runs even when the status check throws, so any unread part of the entity is consumed
            // on every path.
            EntityUtils.consumeQuietly(response.getEntity());
        }
    }
}
