/*
 * Signs a request parameter list in place: addSign sorts a copy by name, joins the values, appends
 * the app key from BSGameInfo and adds the MD5 hex as a "sign" pair. Example: b=2 and a=1 with key
 * K give the input "12K".
 */
package com.obratix.android.uo.utils;

import com.obratix.android.uo.BSGameInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求签名：sign = md5(按参数名排序后各参数值依次拼接 + appkey)，小写十六进制。
 * 同名参数按加入顺序；空值按空串。
 */
public class SignUtils {

    public static void addSign(List<? super BasicNameValuePair> params) {
        // Copies into a separate list so sorting leaves the caller's order unchanged; each element
        // must be a NameValuePair or the cast throws.
        List<NameValuePair> sorted = new ArrayList<>();
        for (Object o : params) {
            sorted.add((NameValuePair) o);
        }
        // Collections.sort is stable, so equal names keep insertion order; String.compareTo puts
        // uppercase names before lowercase ones.
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : sorted) {
            // Names never enter the string, and a null value adds nothing, so null and empty
            // values sign alike.
            if (p.getValue() != null) {
                sb.append(p.getValue());
            }
        }
        sb.append(BSGameInfo.getInstance().appkey);
        params.add(new BasicNameValuePair("sign", md5(sb.toString())));
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0–255, so each byte prints as exactly
                // two hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
