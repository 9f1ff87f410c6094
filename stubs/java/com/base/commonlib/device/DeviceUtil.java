// Stand-in for the base library's device ids: read from this device (ANDROID_ID, Build, ConnectivityManager, package); buvid made once and kept.
package com.base.commonlib.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.commonlib.AppContextHolder;
import com.base.commonlib.buvid.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceUtil {
    private static final String KEY_BUVID = "buvid";
    private static final String KEY_AGREE_PROTOCOL = "has_agree_protocol";
    private static final DeviceUtil INSTANCE = new DeviceUtil();

    // Values answered for ValueType.CACHE, each read once.
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public interface OAidCallBack {
        void onResult(String oaid, long timeout);
    }

    /** The context is only remembered; a null context uses the one an earlier caller passed. */
    public static DeviceUtil getInstance(Context context) {
        AppContextHolder.remember(context);
        return INSTANCE;
    }

    public String getUdid() {
        return androidId();
    }

    /** bd_id: MD5 over ANDROID_ID, brand and model. */
    public String getBdid(ValueType type) {
        return value("bdid", type);
    }

    /** The old buvid form, derived from ANDROID_ID. */
    public String getBuvidV1(ValueType type) {
        return value("buvid_v1", type);
    }

    /** The buvid made once on this device and kept in preferences. */
    public String getBuvidV2(ValueType type) {
        return value("buvid_v2", type);
    }

    public String getNetworkType(ValueType type) {
        return value("network", type);
    }

    public String getAppPackageName(ValueType type) {
        return value("package", type);
    }

    public String getBrand(ValueType type) {
        return value("brand", type);
    }

    public String getModel(ValueType type) {
        return value("model", type);
    }

    /** Device info as JSON, read now. */
    public String getDeviceInfo() {
        return getDeviceInfo(ValueType.REAL_TIME);
    }

    public String getDeviceInfo(ValueType type) {
        return value("device_info", type);
    }

    /** This device has no OAID provider: answers an empty id with the time the lookup took. */
    public void getOaid(OAidCallBack callBack) {
        long start = System.currentTimeMillis();
        String oaid = "";
        if (callBack != null) {
            callBack.onResult(oaid, System.currentTimeMillis() - start);
        }
    }

    public void setAgreePrivacyPolicy() {
        Context context = AppContextHolder.get();
        if (context != null) {
            SPUtils.put(context, KEY_AGREE_PROTOCOL, true);
        }
    }

    private String value(String name, ValueType type) {
        if (type == ValueType.CACHE) {
            String cached = cache.get(name);
            if (cached != null) {
                return cached;
            }
        }
        String value = read(name);
        // Nothing is cached before a context exists, so a later call can still read the value.
        if (AppContextHolder.get() != null) {
            cache.put(name, value);
        }
        return value;
    }

    private String read(String name) {
        Context context = AppContextHolder.get();
        switch (name) {
            case "bdid":
                return md5(androidId() + Build.BRAND + Build.MODEL);
            case "buvid_v1":
                String androidId = androidId();
                return TextUtils.isEmpty(androidId) ? "" : "XY" + md5(androidId).toUpperCase();
            case "buvid_v2":
                return buvid(context);
            case "network":
                return networkType(context);
            case "package":
                return context == null ? "" : context.getPackageName();
            case "brand":
                return Build.BRAND;
            case "model":
                return Build.MODEL;
            case "device_info":
                return deviceInfo();
            default:
                return "";
        }
    }

    private String deviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("android_id", androidId());
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            info.put("network", read("network"));
            info.put("package", read("package"));
            info.put("buvid", read("buvid_v2"));
        } catch (JSONException e) {
            return "";
        }
        return info.toString();
    }

    private static String buvid(Context context) {
        if (context == null) {
            return "";
        }
        String buvid = (String) SPUtils.get(context, KEY_BUVID, "");
        if (TextUtils.isEmpty(buvid)) {
            buvid = "XX" + md5(UUID.randomUUID().toString()).toUpperCase();
            SPUtils.put(context, KEY_BUVID, buvid);
        }
        return buvid;
    }

    private static String androidId() {
        Context context = AppContextHolder.get();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String networkType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName().toLowerCase();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
