// Stand-in for the mini-program launcher: fetches the config from URL+path over HTTP, then opens the mini program by intent.
package com.base.minilauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.base.commonlib.AppContextHolder;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET {url}{path}?game_id&cp_id&channel_id&mini_program_id&mini_program_path&mini_program_type
 * &sdk_ver&ts&sign, sign = lowercase hex MD5 of the other values sorted by name, then the app key.
 * The answer {"code":0,"data":{"scheme":"..."}} names the link that opens the mini program; it is
 * started with ACTION_VIEW. Missing data, a failed fetch or no app for the link only log the
 * refusal.
 */
public class MPLauncher {
    private static final String TAG = "MPLauncher";
    private static final MPLauncher INSTANCE = new MPLauncher();

    private final OkHttpClient client = new OkHttpClient();

    public static MPLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Context context, final MPConfigDelegate delegate) {
        AppContextHolder.remember(context);
        final Context appContext = AppContextHolder.get();
        if (appContext == null || delegate == null || TextUtils.isEmpty(delegate.getMiniProgramAppId())
                || delegate.getConfigRequestUrl() == null || delegate.getConfigRequestUrl().isEmpty()) {
            Log.w(TAG, "launch refused: missing context, mini program id or config url");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String scheme = fetchScheme(delegate);
                if (TextUtils.isEmpty(scheme)) {
                    Log.w(TAG, "launch refused: no mini program link in the config");
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            appContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "launch refused: no app opens " + scheme);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /** Tries each config url in turn; null when none answers with a link. */
    private String fetchScheme(MPConfigDelegate delegate) {
        Map<String, String> params = new TreeMap<>();
        params.put("game_id", nonNull(delegate.getGameId()));
        params.put("cp_id", nonNull(delegate.getCpId()));
        params.put("channel_id", nonNull(delegate.getChannelId()));
        params.put("mini_program_id", nonNull(delegate.getMiniProgramAppId()));
        params.put("mini_program_path", nonNull(delegate.getMiniProgramPath()));
        params.put("mini_program_type", String.valueOf(delegate.getMiniProgramType()));
        params.put("sdk_ver", nonNull(delegate.getSdkVersion()));
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        StringBuilder signText = new StringBuilder();
        for (String value : params.values()) {
            signText.append(value);
        }
        signText.append(nonNull(delegate.getAppKey()));
        String sign = md5(signText.toString());

        ArrayList<String> urls = delegate.getConfigRequestUrl();
        for (String base : urls) {
            HttpUrl url = HttpUrl.parse(base + nonNull(delegate.getConfigRequestPath()));
            if (url == null) {
                continue;
            }
            HttpUrl.Builder builder = url.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.addQueryParameter("sign", sign);
            try (Response response = client.newCall(new Request.Builder().url(builder.build()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    continue;
                }
                JSONObject json = new JSONObject(response.body().string());
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("code", -1) == 0 && data != null) {
                    return data.optString("scheme", "");
                }
                Log.w(TAG, "config refused: " + json);
            } catch (Exception e) {
                Log.w(TAG, "config fetch failed: " + url, e);
            }
        }
        return null;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
