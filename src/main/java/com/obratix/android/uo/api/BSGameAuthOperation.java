/*
 * Runs one request against an ordered host list and moves to the next host when a network or HTTP
 * failure occurs.
 */
package com.obratix.android.uo.api;

import com.obratix.android.uo.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 一次uo服务器请求：doRequest拼接接口路径并访问，execute依次使用列表中的域名，
 * 网络失败时换下一个域名，全部失败时抛出ObraTixProxyApiException。
 * 服务器的应答错误（ObraTixProxyApiException）直接抛出，不再换域名。
 */
public abstract class BSGameAuthOperation<T> {

    public abstract T doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException;

    /**
     * index is the host to try now, normally 0. With two hosts and an IOException on the first,
     * the second is tried; if it fails too, its exception is wrapped. The recursion depth equals
     * the number of hosts tried.
     */
    public T execute(int index, List<String> hosts, String name) throws ObraTixProxyApiException {
        // A null list, or an index past the end such as 0 on an empty list, fails at once with the
        // name in the message.
        if (hosts == null || index >= hosts.size()) {
            throw new ObraTixProxyApiException(name + ": no host");
        }
        String host = hosts.get(index);
        try {
            return doRequest(host);
        } catch (HttpException | IOException e) {
            LogUtils.e(name + " failed on " + host + ": " + e);
            if (index + 1 < hosts.size()) {
                return execute(index + 1, hosts, name);
            }
            throw new ObraTixProxyApiException(e);
        }
    }
}
