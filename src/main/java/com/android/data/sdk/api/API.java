/*
 * Runs the SDK's network flows through NetworkAPI and applies their results to the shared
 * BaseContext singleton. CDN and business config are each applied from the server when possible
 * and saved in shared preferences. The saved copy serves as a fallback: the CDN cache is loaded on
 * a worker thread alongside the live request, while the config cache is read only when the request
 * fails or its response cannot be parsed. Heartbeats update the server clock offset, the request
 * id, the saved total time and the reporting rate, and may open a limit screen built from the
 * response's event list. An event with action "2" sets isStop, after which every heartBeat call
 * returns at once.
 */
package com.android.data.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.domain.model.AntiModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.FileUtils;
import com.android.data.sdk.utils.LogUtils;
import com.android.data.sdk.utils.SPUtils;
import com.android.data.sdk.utils.ThreadUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class API implements IAPI {
    /**
     * Shared preferences key under which the raw CDN response text is kept between runs.
     */
    private final String KEY_CDN_CONFIG = "CDN_CONFIG";
    /**
     * Shared preferences key for the last business config response that had code 0.
     */
    private final String KEY_BUSINESS_CONFIG = "BUSINESS_CONFIG";

    private NetworkAPI networkAPI;
    private PreDefined preDefined;
    /**
     * Set by doHeartBeatLogic when an event has action "2"; this class never clears it.
     */
    public boolean isStop = false;

    public API(PreDefined preDefined) {
        this.preDefined = preDefined;
        networkAPI = new NetworkAPI(preDefined);
    }

    /**
     * The cache load is posted to a worker thread and the request starts right away. The two can
     * therefore reach BaseContext in either order; setCDNConfig being synchronized only keeps them
     * from overlapping.
     */
    @Override
    public void getCDNData(final Context context, CDNCallback cdnCallback) {
        loadCDNCache(context);
        requestCDNData(context, cdnCallback);
    }

    /**
     * Deal with CDN of DataResponse.
     *
     * @param dataResponse response of CDN.
     */
    private synchronized void setCDNConfig(JSONObject dataResponse) {
        BaseContext.getInstance().configureCDNData(dataResponse);

    }

    /**
     * cover local CDN cache with DataResponse
     *
     * @param dataResponse response of CDN.
     */
    private void coverCDNCache(Context context, String dataResponse) {
        try {
            SPUtils.put(context, KEY_CDN_CONFIG, dataResponse);
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    private void loadCDNCache(final Context context) {
        ThreadUtils.getInstance().postWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // On first run the stored default is an empty string, so the JSONObject
                    // constructor throws and the catch logs that there is no config.
                    String cdn = (String) SPUtils.get(context, KEY_CDN_CONFIG, "");
                    JSONObject dataResponse = new JSONObject(cdn);
                    setCDNConfig(dataResponse);
                } catch (Throwable e) {
                    LogUtils.d("No network config!");
                }
            }
        });
    }

    /**
     * CDN request.
     *
     * @param context      app context.
     * @param cdnCallback callback for CDN request.
     */
    private void requestCDNData(final Context context, final CDNCallback cdnCallback) {
        // Both outcomes end in cdnCallback.onSuccess, so the caller always continues, with
        // whatever config the cache or defaults gave it.
        networkAPI.sdkHotConfig(new APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    setCDNConfig(jsonObject);
                    // Caching comes after applying: if parsing or applying throws, the old cache
                    // is kept and the error is only logged.
                    coverCDNCache(context, response);
                } catch (Throwable e) {
                    LogUtils.printThrowable(e);
                }
                cdnCallback.onSuccess();
            }

            @Override
            public void onFail(Throwable error) {
                LogUtils.d("Requesting network config fail, due to " + error.getMessage());
                cdnCallback.onSuccess();
            }
        });
    }

    @Override
    public void getConfig(final Context context, DataUpModel sdkGetConfigModel, final APICallback apiCallback) {
        // A fresh model built from preDefined receives the caller's fields and is tagged with
        // action name "config" before being flattened into the request body.
        DataUpModel configModel = new DataUpModel(preDefined);
        CommonTools.getInstance().copyParentObject(configModel, sdkGetConfigModel);
        configModel.setAction_name("config");

        Map<String, Object> targetParams = CommonTools.getInstance().params2BodyMap(configModel);
        networkAPI.getConfig(targetParams, new APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject dataResponse = new JSONObject(response);
                    int code = dataResponse.optInt("code", -1);
                    // Only code 0 applies and caches the response. With any other code, neither
                    // the callback nor the cache is touched; only the clock offset below is
                    // updated.
                    if (code == 0) {

                        setConfig(dataResponse, apiCallback, 0);
                        coverConfigCache(context, response);
                    }
                    // Reads "timestamp"; if the key is missing, the previous offset stays.
                    BaseContext.getInstance().setDiffTime(dataResponse);

                } catch (Exception e) {
                    // Any exception here, such as a response that is not JSON, falls back to the
                    // cached config, as a network failure does.
                    loadConfigCache(context, apiCallback);
                }
            }

            @Override
            public void onFail(Throwable error) {
                loadConfigCache(context, apiCallback);
            }
        });
    }

    /**
     * Deal with config of DataResponse.
     *
     * @param dataResponse response of config.
     */
    private synchronized void setConfig(JSONObject dataResponse, APICallback callback, int code) {
        // code is 0 for a live response and 1 for cached data. BaseContext uses it so that only a
        // live response changes the https toggle. If the callback's onSuccess throws, that same
        // callback's onFail receives the error.
        BaseContext.getInstance().configureConfigData(dataResponse, code);
        try {
            callback.onSuccess(dataResponse.toString());
        } catch (Throwable e) {
            callback.onFail(e);
        }
    }

    /**
     * Load config cache of local saving.
     *
     * @param context  app context.
     * @param callback callback for config request.
     */
    private void loadConfigCache(Context context, APICallback callback) {
        try {
            // An empty cache makes the JSONObject constructor throw, so the caller gets onFail.
            String cachedConfig = (String) SPUtils.get(context, KEY_BUSINESS_CONFIG, "");
            JSONObject dataResponse = new JSONObject(cachedConfig);
            setConfig(dataResponse, callback, 1);
        } catch (Throwable e) {
            callback.onFail(e);
        }
    }

    /**
     * cover config local cache.
     *
     * @param context  app context.
     * @param response response of config request.
     */
    private void coverConfigCache(Context context, String response) {
        try {
            SPUtils.put(context, KEY_BUSINESS_CONFIG, response);
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    @Override
    public void heartBeat(final DataUpModel dataUpModel, final PreDefined preDefined, final Context context) {
        // Once a heartbeat event has set isStop, no further request is sent for the life of this
        // object.
        if (isStop) {
            return;
        }

        Map<String, Object> targetParams = CommonTools.getInstance().params2BodyMap(dataUpModel);

        networkAPI.heartBeat(targetParams, new APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    BaseContext.getInstance().setDiffTime(jsonObject);
                    // The response is parsed a second time; a missing "clientRequestId" resets the
                    // id to an empty string.
                    BaseContext.getInstance().setClientRequestId(new JSONObject(response));
                    String key = "bilibili_time/" + dataUpModel.getApp_id() + "_" + dataUpModel.getUid();
                    String timeKeyS = "time_" + dataUpModel.getApp_id() + "_" + dataUpModel.getUid();
                    String timeKeyE = "time_" + dataUpModel.getApp_id() + "_" + dataUpModel.getUid();
                    // Both amounts are the reporting interval in seconds; for example, a rate of
                    // 60000 gives 60. On failure, the second amount is 0.
                    FileUtils.saveTotalTime(context, key, timeKeyS, timeKeyE, BaseContext.getInstance().getTimeInterval() / 1000, BaseContext.getInstance().getTimeInterval() / 1000);
                } catch (Throwable t) {
                }
                // These run even if the block above threw, because its errors are swallowed.
                doHeartBeatLogic(response, context);
                setHeartbeat(response, preDefined);
            }

            @Override
            public void onFail(Throwable error) {
                try {
                    String key = "bilibili_time/" + dataUpModel.getApp_id() + "_" + dataUpModel.getUid();
                    String timeKeyS = "time_" + dataUpModel.getApp_id() + "_" + dataUpModel.getUid();
                    String timeKeyE = "time_" + dataUpModel.getApp_id() + "_" + dataUpModel.getUid();
                    FileUtils.saveTotalTime(context, key, timeKeyS, timeKeyE, BaseContext.getInstance().getTimeInterval() / 1000, 0);
                } catch (Throwable t) {
                }
            }
        });
    }

    @Override
    public int sniff(OkHttpClient client, String sniffUrl) throws IOException {
        return networkAPI.sniff(client, sniffUrl);
    }

    public void goBSGameAntiIndulgenceActivity(Context context, Bundle bundle, Class activityClass) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an Activity, and
        // starting an activity from another context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void goThirdActivity(Context context, Bundle bundle, String className) {
        try {
            // The class is looked up by name at run time; if it cannot be loaded or started, the
            // error is printed and nothing is launched.
            Class<?> entranceClass = Class.forName(className);
            Intent intent = new Intent(context, entranceClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void report(Context context, HashMap<String, Object> params) {
        // Fire-and-forget: no callback is passed, so the outcome is not reported back.
        networkAPI.report(params,null);
    }

    @Override
    public void reportData(Context context, HashMap<String, Object> params, APICallback callback) {
        networkAPI.dataReportUpload(params, callback);
    }

    /**
     * Two passes over "event_list". The tourist pass runs only when tour_mark and sdk_type are
     * both "1": the first event with action "1" or "2" and a non-empty view opens the tourist
     * screen and ends the method. The second pass collects every such event into antiModel. For
     * example, with sdk_type "2", events {action "0"} and {action "2", view "b"} collect only the
     * second, set isStop, and launch the configured activity with sdkType 2.
     */
    private void doHeartBeatLogic(String response, final Context context) {
        final Bundle bundle = new Bundle();
        AntiModel antiModel = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                String sdk_type = data.optString("sdk_type");
                JSONArray event_list = data.optJSONArray("event_list");
                JSONObject user_info = data.optJSONObject("user_info");
                String tour_mark = user_info.optString("tour_mark");
                antiModel = new AntiModel();
                if ("1".equals(tour_mark) && "1".equals(sdk_type)) {
                    for (int i = 0; i < event_list.length(); i++) {
                        JSONObject event_list_item = event_list.optJSONObject(i);
                        String action = event_list_item.optString("action");
                        String view = event_list_item.optString("view");
                        // The bundle is overwritten on each event, so if no event matches, the
                        // last event's dc_ keys are still in the bundle for the later launch.
                        bundle.putString("dc_action", action);
                        bundle.putString("dc_view", view);
                        bundle.putString("intent", "touristLimit");
                        if ((TextUtils.equals(action, "1") || TextUtils.equals(action, "2")) && !TextUtils.isEmpty(view)) {
                            goThirdActivity(context, bundle, "com.obratix.android.activity.TouristActivity");
                            return;
                        }
                    }
                }
                if (event_list != null && event_list.length() > 0) {
                    for (int i = 0; i < event_list.length(); i++) {
                        JSONObject eventItem = event_list.optJSONObject(i);
                        AntiModel event = new AntiModel();
                        event.action = eventItem.optString("action");
                        event.view = eventItem.optString("view");
                        if ((TextUtils.equals(event.action, "1") || TextUtils.equals(event.action, "2")) && !TextUtils.isEmpty(event.view)) {
                            if (TextUtils.equals(event.action, "2")) {
                                isStop = true;
                            }
                            antiModel.mAntiModelList.add(event);
                        }
                    }
                }

                if (antiModel.mAntiModelList != null && !antiModel.mAntiModelList.isEmpty()) {
                    // A sdk_type that is not numeric throws here; the catch swallows it and no
                    // activity is started.
                    bundle.putInt("sdkType", Integer.valueOf(sdk_type));
                    bundle.putSerializable("antiModle", antiModel);
                    goBSGameAntiIndulgenceActivity(context, bundle, preDefined.getActivity1Class());
                }
            }

        } catch (Throwable t) {
        }
    }

    /**
     * The server sends "recRate" in seconds and it is stored in milliseconds. With a minimum of
     * 30000, a value of 10 gives 10000 and the current rate is kept, while 120 sets 120000. A
     * missing key reuses the current rate divided by 1000, so 45500 becomes 45000.
     */
    private void setHeartbeat(final String response, PreDefined preDefined) {
        try {
            if (!TextUtils.isEmpty(response)) {
                LogUtils.e(response);
                JSONObject jsonObject = new JSONObject(response);

                // optString also turns a numeric code into text, so both 0 and "0" match.
                String code = jsonObject.optString("code", "-1");
                if ("0".equals(code)) {
                    long minimumInterval = preDefined.getMinimumIntervalTime();
                    long recRate = jsonObject.optLong("recRate", BaseContext.getInstance().getRecRate() / 1000);
                    recRate = recRate * 1000;
                    if (recRate < minimumInterval) {
                        recRate = BaseContext.getInstance().getRecRate();
                    }
                    BaseContext.getInstance().setRecRate(recRate);
                }
            }
        } catch (Throwable t) {
            LogUtils.printThrowable(t);
        }

    }
}
