/*
 * Holds game and channel configuration as a process-wide singleton filled from the app manifest's
 * meta-data. loadFromManifest must run first: it replaces the instance each time it is called, and
 * until then getInstance throws IllegalStateException. Most keys are copied with String.valueOf,
 * so a missing key becomes the text "null". A few keys get defaults or stay null instead.
 * Orientation parsing falls back to UNSPECIFIED.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obratix.android.uo.utils.Orientation;

import java.util.Locale;

public class BSGameInfo {

    /**
     * Set only by loadFromManifest and null before it runs.
     */
    private static BSGameInfo instance;

    public String appName;
    public String isLicense;
    public String appId;
    public String cpId;
    public String channelId;

    public String serverId;
    public String serverName;
    public String appkey;
    public String channelSdkVersion;
    public String channelAppId;
    public String channelCpId;
    public String channelAppKey;
    public String channelAppSecret;
    /**
     * 渠道内部服务ID
     */
    public String channelServerId;
    /**
     * 渠道充值流水比例
     */
    public String channelPaymentRatio;
    /**
     * loadFromManifest does not set this, so it stays false unless a caller assigns it.
     */
    public boolean debug = false;

    /**
     * oaid
     */
    public String oaid;

    public String jalnoVelVersion;
    /*** 热更的版本标签 */
    public String hotfixVersion;

    /**
     * 游戏横竖屏
     */
    public Orientation orientation;

    private BSGameInfo() {
    }

    public static BSGameInfo getInstance() {
        if (instance == null)
            throw new IllegalStateException("请将application指定为\"com.obratix.android.uo.BSGameApplication\"或者其子类！");

        return instance;
    }

    /**
     * Overwrites any earlier instance and needs the package's meta-data bundle to be present.
     */
    public static BSGameInfo loadFromManifest(Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            PackageManager pkgManager = context.getPackageManager();
            applicationInfo = pkgManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        instance = new BSGameInfo();
        instance.appName = instance.getApplicationName(context);
        // cpId is assigned only when the key exists, so when absent it stays null rather than
        // becoming "null".
        Object pid = applicationInfo.metaData.get("ONE_CPID");
        if (pid != null) {
            instance.cpId = String.valueOf(pid);
        }
        pid = applicationInfo.metaData.get("ONE_APPID");
        instance.appId = String.valueOf(pid);
        pid = applicationInfo.metaData.get("ONE_SERVERID");
        instance.serverId = String.valueOf(pid);
        pid = applicationInfo.metaData.get("ONE_SERVERNAME");
        instance.serverName = String.valueOf(pid);
        pid = applicationInfo.metaData.get("ONE_APPKEY");
        instance.appkey = String.valueOf(pid);
        pid = applicationInfo.metaData.get("ONE_LICENSE");
        // A missing license key defaults to "0". A present value is turned to text as-is, so
        // integer 1 becomes "1".
        instance.isLicense = String.valueOf(pid == null ? "0" : pid);
        pid = applicationInfo.metaData.get("ONE_CHANNELID");
        instance.channelId = String.valueOf(pid);
        pid = applicationInfo.metaData.get("ONE_CHANNEL_CPID");
        instance.channelCpId = String.valueOf(pid);
        pid = applicationInfo.metaData.get("ONE_CHANNEL_APPID");
        instance.channelAppId = String.valueOf(pid);
        pid = applicationInfo.metaData.get("ONE_CHANNEL_SDK_VERSION");
        // Stays null when the key is absent, unlike the neighbouring fields that become "null".
        instance.channelSdkVersion = pid != null ? String.valueOf(pid) : null;
        pid = applicationInfo.metaData.get("ONE_CHANNEL_SERVERID");
        instance.channelServerId = String.valueOf(pid);
        pid = applicationInfo.metaData.get("ONE_CHANNEL_PAYMENT_RATIO");
        // A missing payment ratio defaults to "1".
        instance.channelPaymentRatio = String.valueOf(pid == null ? "1" : pid);
        pid = applicationInfo.metaData.get("ONE_SDK_VERSION");
        instance.jalnoVelVersion = String.valueOf(pid);
        pid = applicationInfo.metaData.get("FIX_LABEL");
        instance.hotfixVersion = String.valueOf(pid);
        // Bundle.getString returns null for a missing key or a non-string value, so numeric
        // meta-data gives null here rather than its text.
        instance.channelAppKey = applicationInfo.metaData.getString("ONE_CHANNEL_APPKEY");
        instance.channelAppSecret = applicationInfo.metaData.getString("ONE_CHANNEL_APPSECRET");

        String orientation = applicationInfo.metaData.getString("ONE_ORIENTATION");
        try {
            // Upper-cased with Locale.US so that, for example, "landscape" maps to LANDSCAPE
            // whatever the device locale. A missing key throws NullPointerException and an unknown
            // name throws IllegalArgumentException, and both fall back to UNSPECIFIED.
            instance.orientation = Orientation.valueOf(orientation.toUpperCase(Locale.US));
        } catch (Exception e) {
            instance.orientation = Orientation.UNSPECIFIED;
        }

        return instance;
    }

    /**
     * 游戏是否为横屏模式
     */
    public boolean isLandScape() {
        // Only LANDSCAPE counts, so UNSPECIFIED reads as not landscape.
        return orientation == Orientation.LANDSCAPE;
    }

    /**
     * get the current application name
     */
    private String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The label is cast to String, and "default" is returned only when that label is null.
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName == null ? "default" : applicationName;
    }

    @Override
    public String toString() {
        // oaid, jalnoVelVersion and hotfixVersion are left out of this text.
        String baseInfo = "BSGameInfo{" +
                "appName='" + appName + '\'' +
                ", isLicense='" + isLicense + '\'' +
                ", appId='" + appId + '\'' +
                ", cpId='" + cpId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", appkey='" + appkey + '\'' +
                ", channelSdkVersion='" + channelSdkVersion + '\'' +
                ", channelAppId='" + channelAppId + '\'' +
                ", channelCpId='" + channelCpId + '\'' +
                ", channelAppKey='" + channelAppKey + '\'' +
                ", channelAppSecret='" + channelAppSecret + '\'' +
                ", channelServerId='" + channelServerId + '\'' +
                ", channelPaymentRatio='" + channelPaymentRatio + '\'' +
                ", debug=" + debug +
                ", orientation=" + orientation +
                '}';
        return baseInfo;
    }
}
