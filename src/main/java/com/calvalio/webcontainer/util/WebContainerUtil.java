/*
 * Appends query parameters to a URL, keeping any fragment at the end and choosing each separator
 * from what the URL already contains.
 */
package com.calvalio.webcontainer.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class WebContainerUtil {

    /**
     * 把参数追加到Url的查询串上（在#片段之前），键和值按UTF-8编码。
     * 例如 urlAddParams("https://a.example/p?x=1#top", {role_id=7}) 得到
     * "https://a.example/p?x=1&role_id=7#top"
     */
    public static String urlAddParams(String url, Map params) {
        // A null URL, or a null or empty map, returns the input unchanged, fragment included.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        // A URL already ending in ? or & gets no extra separator: "p?" plus {a=1} gives "p?a=1",
        // not "p?&a=1".
        if (url.endsWith("?") || url.endsWith("&")) {
            sep = 0;
        }
        // Parameters follow the map's iteration order, and a key already present in the URL is
        // added again rather than replaced.
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            sep = '&';
        }
        return sb.append(fragment).toString();
    }

    private static String encode(Object value) {
        try {
            // Null keys or values become empty text, and URLEncoder turns a space into + rather
            // than %20.
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            return String.valueOf(value);
        }
    }
}
