/*
 * Process-wide singleton holding the SDK's mutable runtime settings: host lists, common and sniff
 * timeouts, reporting rate, server clock offset, request ids, relative apps, the exit-game disable
 * list, exactness switches and daily counters. init seeds it from PreDefined, and API's CDN and
 * config responses then override parts of it. Only keys that are present with non-default values
 * replace current settings. The counters grow through their setters and are reset by their getters
 * once the server-adjusted date, read as an eight-digit yyyyMMdd number, is greater than the
 * stored system_time.
 */
package com.android.data.sdk.api;

import android.text.TextUtils;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.constant.ConstantTime;
import com.android.data.sdk.domain.model.SchemaHostList;
import com.android.data.sdk.domain.model.Timeout;
import com.android.data.sdk.utils.FileUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseContext {
    private String disableExitGameidString = "";
    private String relativeAppsString;
    /**
     * Static, and set only by init from the host's static data.
     */
    private static String DEFAULT_RELATIVE_APPS;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private volatile static BaseContext instance;
    private String clientRequestId = "";
    private String client_request_udid = "";
    private int timerIndex = 0;
    private int offlineIndex = 0;
    private int onlineIndex = 0;
    private long recRate = 0;
    private long total_time = 0;
    private long total_success_time = 0;
    private long total_count = 0;
    private long system_time = 0;

    /**
     * Local clock minus server clock in milliseconds; it is positive when the device runs ahead.
     */
    private static long diffTime = 0;

    private BaseContext() {
    }

    public static BaseContext getInstance() {
        if (instance == null) {
            synchronized (BaseContext.class) {
                if (instance == null) {
                    instance = new BaseContext();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until init runs. Both configure methods use it, so init must come before any CDN
     * or config response is applied.
     */
    private SchemaHostList schemaHostList;

    public void init(PreDefined preDefined) {
        schemaHostList = new SchemaHostList(preDefined.getDefaultHttpList(),
                preDefined.getDefaultHttpsList(), preDefined.getDefaultFreeHttpList(), preDefined.getDefaultFreeHttpsList());
        commonTimeout = new Timeout(preDefined.getDefaultCommoConnTimeout(), preDefined.getDefaultCommoReadTimeout());
        sniffTimeout = new Timeout(preDefined.getDefaultSniffConnTimeout(), preDefined.getDefaultSniffReadTimeout());
        // Reporting starts at the host's minimum interval until a heartbeat response changes it.
        recRate = preDefined.getMinimumIntervalTime();

        if (preDefined != null && preDefined.getStaticData() != null && !preDefined.getStaticData().isEmpty()) {
            Map<String, Object> param = preDefined.getStaticData();
            if (param.containsKey("DEFAULT_RELATIVE_APPS")) {
                // The stored value is the map value's toString, and it also becomes the current
                // relative apps string until a CDN response replaces it.
                DEFAULT_RELATIVE_APPS = param.get("DEFAULT_RELATIVE_APPS").toString();
                relativeAppsString = DEFAULT_RELATIVE_APPS;
            }
        }

    }


    /**
     * These defaults apply only if init is never called; init replaces both objects.
     */
    private Timeout commonTimeout = new Timeout(ConstantTime.DEFAULT_COMMON_CONNECT_TIMEOUT, ConstantTime.DEFAULT_COMMON_READ_TIMEOUT);
    private Timeout sniffTimeout = new Timeout(ConstantTime.DEFAULT_SNIFF_CONNECT_TIMEOUT, ConstantTime.DEFAULT_SNIFF_READ_TIMEOUT);



    public Timeout getCommonTimeout() {
        return commonTimeout;
    }

    public SchemaHostList getSchemaHostList() {
        return schemaHostList;
    }

    public Timeout getSniffTimeout() {
        return sniffTimeout;
    }

    /**
     * A zero or missing timeout keeps its current value, and a switch of -1 or a missing switch is
     * skipped. For example, a "switch" holding only "android_read_timeout": 15 changes just the
     * common read timeout. The verify timeouts feed the sniff timeout.
     */
    public void configureCDNData(JSONObject dataResponse) {
        // Load switch object.
        JSONObject jsonObjectSwitch = dataResponse.optJSONObject("switch");

        if (jsonObjectSwitch != null) {
            int android_connect_timeout = jsonObjectSwitch.optInt("android_connect_timeout");
            int android_read_timeout = jsonObjectSwitch.optInt("android_read_timeout");
            int android_https_connect_timeout = jsonObjectSwitch.optInt("android_verify_connect_timeout");
            int android_https_read_timeout = jsonObjectSwitch.optInt("android_verify_read_timeout");
            int android_switch_https_v2 = jsonObjectSwitch.optInt("android_switch_https_v2", -1);
            int android_switch_exact = jsonObjectSwitch.optInt("android_switch_exact", -1);
            int android_switch_exact_time = jsonObjectSwitch.optInt("android_switch_exact_time", -1);


            if (android_connect_timeout != 0) {
                commonTimeout.setConnectTimeout(android_connect_timeout);
            }
            if (android_read_timeout != 0) {
                commonTimeout.setReadTimeout(android_read_timeout);
            }
            if (android_https_connect_timeout != 0) {
                sniffTimeout.setConnectTimeout(android_https_connect_timeout);
            }
            if (android_https_read_timeout != 0) {
                sniffTimeout.setReadTimeout(android_https_read_timeout);
            }
            if (android_switch_https_v2 != -1) {
                schemaHostList.setHttpsToggle(android_switch_https_v2);
            }
            if (android_switch_exact != -1) {
                setExact(android_switch_exact);
            }
            if (android_switch_exact_time != -1) {
                setExactTime(android_switch_exact_time);
            }
        }
        JSONArray relative_apps = dataResponse.optJSONArray("relative_apps");
        // An empty array serializes to "[]" and keeps the previous list.
        if (relative_apps != null && !relative_apps.toString().equals("[]") && !TextUtils.isEmpty(relative_apps.toString())) {
            relativeAppsString = relative_apps.toString();
        }
        getCDNDisableExitGameidAndroid(dataResponse);
    }

    public void configureConfigData(JSONObject dataResponse, int code) {
        String httpList = dataResponse.optString("config_android_http_list");
        String httpsList = dataResponse.optString("config_android_https_list");
        String freeHttpList = dataResponse.optString("free_flow_http_list");
        String freeHttpsList = dataResponse.optString("free_flow_https_list");
        int httpsSwitch = dataResponse.optInt("android_https_switch", -1);
        if(!TextUtils.isEmpty(httpList)) {
            schemaHostList.setHttpList(httpList, SchemaHostList.TYPE_NORMAL);
        }
        if(!TextUtils.isEmpty(httpsList)) {
            schemaHostList.setHttpsList(httpsList, SchemaHostList.TYPE_NORMAL);
        }
        if(!TextUtils.isEmpty(freeHttpList)) {
            schemaHostList.setHttpList(freeHttpList, SchemaHostList.TYPE_FREE);
        }
        if(!TextUtils.isEmpty(freeHttpsList)) {
            schemaHostList.setHttpsList(freeHttpsList, SchemaHostList.TYPE_FREE);
        }
        // The lists are updated from cached config too, but the https toggle only changes when
        // code is 0, which API passes for a live response.
        if(httpsSwitch != -1 && code == 0) {
            schemaHostList.setHttpsToggle(httpsSwitch);
        }
    }

    public String getRelativeAppsString() {
        return relativeAppsString;
    }

    public void getCDNDisableExitGameidAndroid(JSONObject dataResponse) {
        try {
            JSONArray disable_exit_gameid_android = dataResponse.optJSONArray("disable_exit_gameid_android");
            // As with relative apps, an empty array leaves the earlier list in place.
            if (disable_exit_gameid_android != null && !disable_exit_gameid_android.toString().equals("[]") && !TextUtils.isEmpty(disable_exit_gameid_android.toString())) {
                disableExitGameidString = disable_exit_gameid_android.toString();
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Returns true only when gameId is in the disable_exit_gameid_android list. An empty
     * list, or a non-string element (the cast fails and is caught), gives false.
     */
    public boolean enableExitGame(String gameId) {
        try {
            if (TextUtils.isEmpty(disableExitGameidString)) {
                return false;
            }
            // The stored text is parsed again on every call.
            JSONArray jsonArray = new JSONArray(disableExitGameidString);

            for (int i = 0; i < jsonArray.length(); i++) {
                if (TextUtils.equals((String) jsonArray.get(i), gameId)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * For example, if the local time is 1000500 and "timestamp" is 1000000, diffTime becomes 500
     * and getSystemTime subtracts it. A missing timestamp keeps the old offset.
     */
    public void setDiffTime(JSONObject dataResponse) {
        try {
            long serverTime = dataResponse.getLong("timestamp");
            diffTime = System.currentTimeMillis() - serverTime;
        } catch (JSONException e) {
        }
    }

    public long getSystemTime() {
        return System.currentTimeMillis() - diffTime;
    }

    public void setClientRequestId(JSONObject dataResponse) {
        try {
            clientRequestId = dataResponse.getString("clientRequestId");
        } catch (Throwable t) {
            clientRequestId = "";
        }
    }

    public String getClientRequestId() {
        return clientRequestId;
    }

    public void setClientRequestUdid(String client_request_udid) {
        this.client_request_udid = client_request_udid;
    }

    public String getClientRequestUdid() {
        return client_request_udid;
    }

    public void setTimerIndex(int value) {
        this.timerIndex = value;
    }

    public int getTimerIndex() {
        return timerIndex;
    }

    public void setOfflineIndex(int count) {
        this.offlineIndex = count;
    }

    public int getOfflineIndex() {

        return this.offlineIndex;
    }

    public void setOnlineIndex(int count) {
        this.onlineIndex = count;
    }

    public int getOnlineIndex() {
        return this.onlineIndex;
    }

    public void setRecRate(long recRate) {
        this.recRate = recRate;
    }

    public long getRecRate() {
        return this.recRate;
    }

    public void clearTotal_time() {
        total_time = 0;
    }

    /**
     * Adds rather than replaces, so two calls with 5 leave 10.
     */
    public void setTotal_time(long value) {

        total_time = total_time + value;
    }

    public long getTotal_time() {
        // Because system_time is not updated here, each call on a later day clears the total again
        // until a caller stores the new day with setSystem_time.
        long currentDay = Long.parseLong(FileUtils.getCurDate(BaseContext.getInstance().getSystemTime(), "yyyyMMdd"));
        long cachedDay = getSystem_time();
        if (currentDay > cachedDay) {
            clearTotal_time();
        }

        return total_time;
    }

    public void clearTotal_success_time() {
        total_success_time = 0;
    }


    public void setTotal_success_time(long value) {

        total_success_time = total_success_time + value;
    }

    public long getTotal_success_time() {
        long currentDay = Long.parseLong(FileUtils.getCurDate(BaseContext.getInstance().getSystemTime(), "yyyyMMdd"));
        long cachedDay = getSystem_time();
        if (currentDay > cachedDay) {
            clearTotal_success_time();
        }
        return total_success_time;
    }

    public void clearTotal_count() {
        total_count = 0;
    }

    public void setTotal_count(long value) {

        total_count = total_count + value;
    }

    public long getTotal_count() {

        long currentDay = Long.parseLong(FileUtils.getCurDate(BaseContext.getInstance().getSystemTime(), "yyyyMMdd"));
        long cachedDay = getSystem_time();
        if (currentDay > cachedDay) {
            clearTotal_count();
        }
        return total_count;
    }

    public void setSystem_time(long value) {
        system_time = value;

    }

    public long getSystem_time() {
        return system_time;
    }

    /**
     * Leaves timerIndex, recRate, system_time and the config values unchanged.
     */
    public void clear() {
        setOfflineIndex(0);
        setOnlineIndex(0);
        clearTotal_count();
        clearTotal_success_time();
        clearTotal_time();
    }

    /**
     * Reads the singleton's rate and raises it to at least MINIMUM_TIME_INTERVAL, so a rate of 0
     * before init still yields that floor.
     */
    public long getTimeInterval() {
        long timeInterval = BaseContext.getInstance().getRecRate();
        if (timeInterval < ConstantTime.MINIMUM_TIME_INTERVAL) {
            timeInterval = ConstantTime.MINIMUM_TIME_INTERVAL;
        }
        return timeInterval;
    }

    private boolean isExact = false;
    private long exactTime = 0L;

    /**
     * Only the value 1 turns exact mode on; any other value turns it off.
     */
    public void setExact(int exact) {
        this.isExact = exact == 1;
    }

    public boolean getIsExact() {
        return this.isExact;
    }

    public void setExactTime(long exactTime) {
        this.exactTime = exactTime;
    }

    public long getExactTime() {
        return this.exactTime;
    }
}
