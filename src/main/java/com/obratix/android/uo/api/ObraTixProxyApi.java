/*
 * Static client for the SDK's server API. Most public methods create an anonymous
 * BSGameAuthOperation whose doRequest appends an endpoint path to the base URL it receives. It
 * then builds a form parameter list from defaultQueryParams plus call-specific fields, signs and
 * encodes it through createEntity, sends it with HttpManager, and hands the body to a private
 * parse method that either throws ObraTixProxyApiException or fills a model. State is shared
 * through the static mUser (written by the login parse, read by the order builders), through
 * BSUploadDeviceInfoTask.BD_INFO_CALL_TIME, and through Constants fields that the config calls
 * overwrite. A successful doGetBSOpenId must therefore run before doQueryOrder or doBuildOrder.
 */
package com.obratix.android.uo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.base.commonRisk.CommonRisk;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonlib.logger.Logger;
import com.base.trackingdata.Track;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.BSWebContainer;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.ProtocolModel;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.model.UserExtData;
import com.obratix.android.uo.utils.CloudStorageUtil;
import com.obratix.android.uo.utils.HotFixTool;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.utils.SignUtils;
import com.obratix.android.uo.utils.UONetUtil;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.jalnovel.android.main.shell.model.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.http.HttpException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * uo服务器访问代理类
 */
public class ObraTixProxyApi {

    /**
     * Last user whose login response parsed with code 0. It is assigned only at the end of
     * parseOpenId, and doQueryOrder and doBuildOrder read its annualRing without a null check.
     */
    private static UserParam mUser;

    /**
     * Posts an activation with the given channel type. Parse failures of the response are only
     * logged, so the caller sees no error for a rejected activation; exceptions from building or
     * sending the request leave doRequest.
     */
    public static void doLogActivate(final Context c, final String channel_type) throws ObraTixProxyApiException {
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/activate";
                LogUtils.e("doLogActivate:" + url);

                List<BasicNameValuePair> params = null;
                // While the counter is below 1, the full device info string is attached as
                // bd_info; once any activation has returned code 0, only the default parameters go
                // out.
                if (BSUploadDeviceInfoTask.BD_INFO_CALL_TIME < 1) { // 尚未成功上报过设备信息
                    LogUtils.i("3.3.7:doLogActivate");
                    params = defaultQueryParams(c, DeviceUtil.getInstance(c).getDeviceInfo());
                } else {
                    params = defaultQueryParams(c);
                }

                params.add(new BasicNameValuePair("channelType", channel_type));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                try {
                    // The counter rises only when the body is a JSON object with code 0. A missing
                    // code reads as 0 through optInt, so an object without a code field also
                    // counts as success.
                    JSONObject resp = checkIsJSONObject(json);
                    int code = resp.optInt("code");
                    if (code == 0) {//成功后再增加调用次数
                        LogUtils.i("-oo3");
                        BSUploadDeviceInfoTask.BD_INFO_CALL_TIME++;
                    }
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                return null;
            }
        }.execute(0, Constants.httpList, "doLogActivate");

    }

    /**
     * Sends the activate action with the caller's tracking info to the channel activation
     * endpoint. The response body is discarded and, unlike the two doLogActivate variants,
     * BD_INFO_CALL_TIME is never incremented, so repeated calls keep attaching full device info
     * until a doLogActivate succeeds.
     */
    public static void doUoActivate(final Context c, final String track_params) throws ObraTixProxyApiException {
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/channel/activate";
                LogUtils.e("doLogActivatedoUoActivate:" + url);

                List<BasicNameValuePair> params = null;
                if (BSUploadDeviceInfoTask.BD_INFO_CALL_TIME < 1) { // 尚未成功上报过设备信息
                    LogUtils.i("3.3.7:doUoActivate");
                    params = defaultQueryParams(c, DeviceUtil.getInstance(c).getDeviceInfo());
                } else {
                    params = defaultQueryParams(c);
                }

                params.add(new BasicNameValuePair("action", "activate_uo"));
                params.add(new BasicNameValuePair("trackInfo", track_params));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                HttpManager.executeForString(c, post);
                return null;
            }
        }.execute(0, Constants.httpList, "doLogActivate");
    }

    /**
     * Same request as the channel-type overload but without a channelType parameter. On code 0 it
     * also reports an init product event through UOTrackUtil.
     */
    public static void doLogActivate(final Context c) throws ObraTixProxyApiException {
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/activate";
                LogUtils.e("doLogActivate:" + url);

                List<BasicNameValuePair> params = null;
                if (BSUploadDeviceInfoTask.BD_INFO_CALL_TIME < 1) { // 尚未成功上报过设备信息
                    LogUtils.i("3.3.7:doLogActivate");
                    params = defaultQueryParams(c, DeviceUtil.getInstance(c).getDeviceInfo());
                } else {
                    params = defaultQueryParams(c);
                }

                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                try {
                    JSONObject resp = checkIsJSONObject(json);
                    int code = resp.optInt("code");
                    if (code == 0) {//成功后再增加调用次数
                        LogUtils.i("-oo3");
                        BSUploadDeviceInfoTask.BD_INFO_CALL_TIME++;
                        // Reported only on the success branch; a failed or unparseable activation
                        // emits no event from this method.
                        UOTrackUtil.reportProductEventWithArray("init", "init.activate.api", new String[]{"result", "1"});
                    }
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                return null;
            }
        }.execute(0, Constants.httpList, "doLogActivate");
    }

    /**
     * Applies the tracking configuration to the Track library. Parsing the JSON happens first, but
     * its outcome does not change what follows: whatever the config holds, the switches and all
     * four log levels are set the same way.
     */
    private static void setTrackConfig(String trackConfig) {
        Logger.i("---setTrackConfig--");
        try {
            JSONObject configData = new JSONObject(trackConfig);
            // JSONObject.get throws JSONException when baseCmptConfigNew or trackData is absent or
            // the text is malformed; that exception is only printed, so the Track calls below
            // still run.
            JSONObject baseCmptConfig = (JSONObject) configData.get("baseCmptConfigNew");
            JSONObject trackData = (JSONObject) baseCmptConfig.get("trackData");
            String logState = trackData.optString("logState", "1");

            System.out.println();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These Track calls are unconditional, so every caller ends with the same switch state and
        // level "1" for important, dispensable, normal and full logs.
        Track.resetSwitchState(true, true, false);

        Track.getInstance().setLogLevelImportant("1");

        Track.getInstance().setLogLevelDispensable("1");

        Track.getInstance().setLogLevelNormal("1");

        Track.getInstance().setLogLevelFull("1");

        // The white list is posted to the main looper rather than set inline, so it is applied
        // after this method returns, on the UI thread, even when it is called from a worker
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Track.getInstance().setWhiteList("");
            }
        });
    }

    public static void getUoSdkHotConfig(final Context context) throws ObraTixProxyApiException, HttpException, IOException {
        // doRequest is invoked directly with a fixed static host instead of going through execute
        // with Constants.httpList. The request is a plain GET with common headers, and no form
        // parameters or signature are added.
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url = url + "/gamesdk/uoSdkHotConfig.json";
                LogUtils.e("getUoSdkHotConfig:" + url);
                final HttpGet get = new HttpGet(url);
                UONetUtil.addCommonHeaders(get);
                String json = HttpManager.executeForString(context, get);
                String trackConfig = "";
                try {
                    JSONObject resp = checkIsJSONObject(json);

                    trackConfig = resp.optString("trackConfig");
                    // The flag becomes true only for the exact string "1". A missing key yields ""
                    // from optString, so the flag is false.
                    Constants.obtainOwnedPurchases = Objects.equals(resp.optString("obtainOwnedPurchases"), "1");
                    LogUtils.e("parse obtainOwnedPurchases : " + Constants.obtainOwnedPurchases);
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw e;
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw new ObraTixProxyApiException(e);
                }

                // A non-empty trackConfig from the server is cached in shared preferences. When
                // the key is missing, the last cached value is used instead, and the inline
                // literal only applies on a device that has never stored one.
                if (!TextUtils.isEmpty(trackConfig)) {
                    SPUtils.put(context, "trackConfig", trackConfig);
                } else {
                    // SPUtils.get is given the literal as its default, and the result is cast to
                    // String, so the stored value must have been written as a String under this
                    // key.
                    trackConfig = (String) SPUtils.get(context, "trackConfig", "{\n" +
                            "\t\"baseCmptConfigNew\": {\n" +
                            "\t\t\"trackData\": {\n" +
                            "\t\t\t\"logState\": \"1\",\n" +
                            "\t\t\t\"androidPercent\": 100,\n" +
                            "\t\t\t\"iosPersent\": 100,\n" +
                            "\t\t\t\"strategy\": [{\n" +
                            "\t\t\t\t\"type\": \"0,24,0,0,0,0,0\",\n" +
                            "\t\t\t\t\"value\": \"0,3,0,4.4.1,0,0,0\"\n" +
                            "\t\t\t}]\n" +
                            "\t\t},\n" +
                            "\t\t\"fingerprint\": \"0\",\n" +
                            "\t\t\"heartbeats\": \"1\"\n" +
                            "\t}\n" +
                            "}");//默认参数
                }
                //修改上报配置
                setTrackConfig(trackConfig);

                return null;
            }
        }.doRequest("https://static.gamesdk.example");
    }

    /**
     * Requests one page of purchase history for the given user. The page is not returned to the
     * caller; it arrives through the model, and a non-zero server code surfaces as
     * ObraTixProxyApiException from parseHistoryOrder.
     */
    public static void queryHistoryOrder(final Context context, final User user, final HistoryModel historyModel) throws ObraTixProxyApiException, HttpException, IOException {
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/purchase/resume";
                final List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("query_period", String.valueOf(historyModel.queryPeriod)));
                params.add(new BasicNameValuePair("page_token", historyModel.nextPageToken));
                params.add(new BasicNameValuePair("max_results", String.valueOf(historyModel.maxResults)));
                // queryHistoryOrder sends the paging fields from historyModel and writes the
                // result back into the same model.
                params.add(new BasicNameValuePair("user_id", user.uid));//UO账号uid作为user_id传入
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(context, post);

                return parseHistoryOrder(json, historyModel);
            }
        }.execute(0, Constants.httpList, "queryHistoryOrder");
    }

    /**
     * Fetches channel login parameters for the given channel app id, channel SDK version and
     * package name, returning the two-element array built by parseSamsungLoginParams.
     */
    public static String[] getSamsungLoginParams(final Activity activity, final String samsung_appid, final String channel_sdk_version, final String package_name) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<String[]>() {
            @Override
            public String[] doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/samsung.login.params";
                final List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("samsung_appid", samsung_appid));
                params.add(new BasicNameValuePair("channel_sdk_version", channel_sdk_version));
                params.add(new BasicNameValuePair("package_name", package_name));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(activity, post);
                return parseSamsungLoginParams(json);
            }
        }.execute(0, Constants.httpList, "getSamsungLoginParams");
    }

    /**
     * Fetches the client config and applies it to Constants. Only the default parameters are
     * posted. The method returns "" on success, while an empty, non-object or malformed body
     * throws ObraTixProxyApiException.
     */
    public static void getUoSdkConfig(final Context context) throws ObraTixProxyApiException, HttpException, IOException {
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/config";
                LogUtils.e("getUoSdkConfig:" + url);
                final HttpPost post = new HttpPost(url);
                final List<BasicNameValuePair> params = defaultQueryParams(context);
                UONetUtil.addCommonHeaders(post);
                UrlEncodedFormEntity entity = createEntity(params);
                post.setEntity(entity);
                String json = HttpManager.executeForString(context, post);

                try {
                    JSONObject resp = checkIsJSONObject(json);

                    // Replaces the host list that later operations read when they pass
                    // Constants.httpList to execute, so calls made after this one use the
                    // server-provided hosts.
                    Constants.setHttpList(resp.optString("config_http"));
                    for (String host: Constants.httpList) {
                        Log.i("TAG", "doRequest: "+host);
                    }


                    String antiAddictContent = resp.optString("antiAddictContent");
                    LogUtils.i("antiAddictContent = " + antiAddictContent);
                    // Each of the two Constants strings is overwritten only when the server sends
                    // a non-empty value; otherwise the previous value stays, and a repeated config
                    // call cannot clear it.
                    if (!TextUtils.isEmpty(antiAddictContent)) {
                        Constants.TENCENT_ANTIADDICT_CONTENT_BEFORE18 = antiAddictContent;
                    }
                    String ysdkConfig = resp.optString("config_ysdk");
                    LogUtils.i("config_ysdk = " + ysdkConfig);
                    if (!TextUtils.isEmpty(ysdkConfig)) {
                        Constants.TENCENT_CONFIG_YSDK = ysdkConfig;
                    }
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw e;
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw new ObraTixProxyApiException(e);
                }
                return "";
            }
        }.execute(0, Constants.httpList, "config");
    }

    //获取uo open id
    public static void doGetBSOpenId(final Activity activity, final UserParam user) throws ObraTixProxyApiException {
        //数据上报
        UOTrackUtil.trackLoginEvent("bindSession");

        // Logs the user in to obtain the server session. The login event is tracked before the
        // request. The user object is both the source of the parameters and the target that
        // parseOpenId fills with uid, tokens and age.
        new BSGameAuthOperation<String>() {//获取openid
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException,
                    HttpException, IOException {
                url += "/api/client/bind.session";
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                // getLoginParams also pushes the user into CloudStorageUtil and BSWebContainer, so
                // those copies are synced before the server has answered.
                post.setEntity(createEntity(getLoginParams(activity, user)));
                String json = HttpManager.executeForString(activity, post);

                // On the risk-check code, parseOpenId may call doGetBSOpenId recursively with a
                // fresh temp_session_token, and this outer call only continues after that inner
                // login has finished.
                parseOpenId(activity, json, user);
                // The temporary token is cleared after every parse that returns, so it is sent on
                // at most one retry. Example: the first call has none, the risk flow sets one, the
                // inner call sends it and clears it, and then this line clears it again.
                user.temp_session_token = null;
                return null;
            }
        }.execute(0, Constants.httpList, "doGetBSOpenId");
    }

    /**
     * Starts account closure for the given user token and returns the server tip text, or "" when
     * the body has no data object.
     */
    public static String initUnregisterAccount(final Activity activity, final String user_token) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/account/close/init";
                final List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("user_token", user_token));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(activity, post);
                String tip = parseInitUnregisterAccount(json);
                LogUtils.i("tips");
                return tip;
            }
        }.execute(0, Constants.httpList, "initUnregisterAccount");
    }

    /**
     * Applies for account closure. It returns a Bundle with voucher_no, tips and closeTime on code
     * 0, and null on any other code or on malformed JSON.
     */
    public static Bundle applyUnregisterAccount(final Activity activity, final String user_token) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<Bundle>() {
            @Override
            public Bundle doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/account/close/apply";
                final List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("user_token", user_token));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(activity, post);
                return parseApplyUnregisterAccount(json);
            }
        }.execute(0, Constants.httpList, "applyUnregisterAccount");
    }

    /**
     * Cancels a pending closure application. It returns the data.success flag, or false when data
     * is absent or the body is malformed.
     */
    public static boolean cancelApplyUnregisterAccount(final Activity activity, final String user_token) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<Boolean>() {
            @Override
            public Boolean doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/account/close/cancel";
                final List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("user_token", user_token));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(activity, post);
                return parseCancelUnregisterAccount(json);
            }
        }.execute(0, Constants.httpList, "cancelApplyUnregisterAccount");
    }

    /**
     * Builds the signed login form for the bind-session request. Default parameters come first,
     * then the fixed auth fields, then each optional channel field only when the user carries it.
     * The list is returned unsigned; createEntity adds the signature when the caller encodes it.
     */
    public static List<BasicNameValuePair> getLoginParams(final Context c, final UserParam user) {
        final List<BasicNameValuePair> params;
        // Before any successful activation, the device info is read fresh; afterwards DeviceUtil
        // is asked for the cached value with ValueType.CACHE. Either way it goes through
        // defaultQueryParams as bd_info, if non-empty.
        if (BSUploadDeviceInfoTask.BD_INFO_CALL_TIME < 1) { // 尚未成功上报过设备信息
            LogUtils.i("3.3.7:getLoginParams.1");
            params = defaultQueryParams(c, DeviceUtil.getInstance(c).getDeviceInfo());
        } else {
            LogUtils.i("3.3.7:getLoginParams.2");
            params = defaultQueryParams(c, DeviceUtil.getInstance(c).getDeviceInfo(ValueType.CACHE));
        }

        // These three pairs are always present, even when auth_info_type or auth_info is null.
        // authState is converted with String.valueOf, so an int 0 is sent as "0".
        params.add(new BasicNameValuePair("auth_info_type", user.auth_info_type));

        params.add(new BasicNameValuePair("auth_info", user.auth_info));
        params.add(new BasicNameValuePair("auth_stats", String.valueOf(user.authState)));

        if (user.channelUid != null) {
            params.add(new BasicNameValuePair("channel_user_id", user.channelUid));
        }
        if (user.channelToken != null) {
            params.add(new BasicNameValuePair("channel_token", user.channelToken));
        }
        if (user.userName != null) {
            params.add(new BasicNameValuePair("channel_username", user.userName));
        }
        if (user.extra != null) {
            params.add(new BasicNameValuePair("extra", user.extra));
        }
        // age is always sent from annualRing, whose value the login parse writes only when the
        // response carries an age field.
        params.add(new BasicNameValuePair("age", String.valueOf(user.annualRing)));
        if (user.channelLoginType != null) {
            params.add(new BasicNameValuePair("tencent_type", user.channelLoginType));
        }
        if (user.ip != null) {
            params.add(new BasicNameValuePair("ip", user.ip));
        }
        if (user.machine_id != null) {
            params.add(new BasicNameValuePair("machineid", user.machine_id));
        }
        if (user.pps_sign != null) {
            params.add(new BasicNameValuePair("pps_sign", user.pps_sign));
        }
        if (user.pps_timestamp != null) {
            params.add(new BasicNameValuePair("pps_timestamp", user.pps_timestamp));
        }
        if (user.kugou_timestamp != null) {
            params.add(new BasicNameValuePair("kugou_timestamp", user.kugou_timestamp));
        }
        if (user.nubia_game_id != null) {
            params.add(new BasicNameValuePair("nubia_game_id", user.nubia_game_id));
        }
        // When platformId is set, subPatformId is added alongside it even if that field is null.
        if (user.platformId != null) {//飞鱼
            params.add(new BasicNameValuePair("platformId", user.platformId));
            params.add(new BasicNameValuePair("subPatformId", user.subPatformId));
        }
        if (user.ouwan_timestamp != null) {//欧玩
            params.add(new BasicNameValuePair("ouwan_timestamp", user.ouwan_timestamp));
        }
        // The temp session token is present only between the risk check in parseOpenId and the
        // clearing step in doGetBSOpenId, so normal logins log the empty message instead.
        if (user.temp_session_token != null) {//临时补充登录Token
            params.add(new BasicNameValuePair("temp_session_token", user.temp_session_token));
        } else {
            LogUtils.i("3317:temp_session_token为空，不添加");
        }
        // When this info object is present, all ten of its fields are added together, null or not.
        if (user.kaopu_info != null) {//铁牛靠谱
            UserParam.KaopuInfo info = user.kaopu_info;
            params.add(new BasicNameValuePair("kaopu_openid", info.openid));
            params.add(new BasicNameValuePair("kaopu_tag", info.tag));
            params.add(new BasicNameValuePair("kaopu_tagid", info.tagid));
            params.add(new BasicNameValuePair("kaopu_appid", info.appid));
            params.add(new BasicNameValuePair("kaopu_channelkey", info.channelKey));
            params.add(new BasicNameValuePair("kaopu_r", info.r));
            params.add(new BasicNameValuePair("kaopu_devicetype", info.devicetype));
            params.add(new BasicNameValuePair("kaopu_imei", info.imei));
            params.add(new BasicNameValuePair("kaopu_sign", info.sign));
            params.add(new BasicNameValuePair("kaopu_auth_url", info.url));
        }

        if (user.huawei_timestamp != null) {
            params.add(new BasicNameValuePair("huawei_timestamp", user.huawei_timestamp));
        }
        if (user.oppo_ssoid != null) {
            params.add(new BasicNameValuePair("oppo_ssoid", user.oppo_ssoid));
        }
        if (user.quickSDK_channel_id != null) { // quickSDK渠道标识
            params.add(new BasicNameValuePair("quickSDK_channel_id", user.quickSDK_channel_id));
        }

        if (user.kuaikan_deviceLogin != null) {
            params.add(new BasicNameValuePair("kuaikan_deviceLogin", user.kuaikan_deviceLogin));
        }
        if (user.samsungSignValue != null) {
            params.add(new BasicNameValuePair("samsung_signValue", user.samsungSignValue));
        }
        if (user.lyg_agentgame != null) {//连运阁
            params.add(new BasicNameValuePair("lyg_agentgame", user.lyg_agentgame));
        }
        if (user.lyg_url != null) {//连运阁
            params.add(new BasicNameValuePair("lyg_url", user.lyg_url));
        }

        if (user.jrtt_user_type != null) {//进入头条，进入头条2.0
            params.add(new BasicNameValuePair("jrtt_user_type", user.jrtt_user_type));
        }
        if (user.toutiao_open_id != null) {//进入头条2.0
            params.add(new BasicNameValuePair("toutiao_open_id", user.toutiao_open_id));
        }

        if (user.level != null) {//UC登录
            params.add(new BasicNameValuePair("level", user.level));
        }


        if (user.hf_channel != null) {//铁牛虎符的渠道号、sid、渠道sdk版本
            params.add(new BasicNameValuePair("hf_channel", user.hf_channel));
        }
        if (user.hf_sid != null) {
            params.add(new BasicNameValuePair("hf_sid", user.hf_sid));
        }
        if (user.hf_sdk_version != null) {
            // This field is sent under the channel_sdk_version key, so it can appear next to the
            // one defaultQueryParams adds from BSGameInfo.
            params.add(new BasicNameValuePair("channel_sdk_version", user.hf_sdk_version));
        }

        // For channel id "28", the channel SDK version from BSGameInfo is appended once more,
        // independent of the user fields above.
        if ("28".equals(BSGameInfo.getInstance().channelId)) {
            LogUtils.d("KP::");
            params.add(new BasicNameValuePair("channel_sdk_version", BSGameInfo.getInstance().channelSdkVersion));
        }

        if (user.wegame_open_id != null) {//腾讯wegame定制版登录,微信混服openid
            params.add(new BasicNameValuePair("wegame_open_id", user.wegame_open_id));
        }


        // Both containers receive the user before the login request is sent, so they see the
        // pre-login fields, not the uid that parseOpenId fills later.
        CloudStorageUtil.getInstance().syncUserParam(user);
        BSWebContainer.getInstance().syncUserParam(user);

        return params;
    }

    //渠道cp_id为sandbox时使用沙箱环境
    private static String getSandBoxValue() {
        // TextUtils.equals tolerates null, so a null channelCpId gives "0". Example: "sandbox"
        // gives "1", while "Sandbox" or "" gives "0".
        return TextUtils.equals(BSGameInfo.getInstance().channelCpId, "sandbox") ? "1" : "0";
    }

    /**
     * Queries an existing pay order and returns the raw response body unparsed, leaving code
     * checks to the caller. Unlike doBuildOrder, it also sends the server order number as
     * order_no.
     */
    public static String doQueryOrder(final Context c, final OrderModel order) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/query.pay.order";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));
                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("productName", order.productName));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("game_money", String.valueOf(order.game_money)));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                params.add(new BasicNameValuePair("remark", order.extension_info));
                params.add(new BasicNameValuePair("order_no", order.bs_trade_no));
                // Requires mUser from an earlier successful login parse; the age sent here comes
                // from that last logged-in user, not from the order.
                params.add(new BasicNameValuePair("age", String.valueOf(ObraTixProxyApi.mUser.annualRing)));
                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));
                }
                if (order.roleId != null) {
                    params.add(new BasicNameValuePair("role_id", order.roleId));
                }
                params.add(new BasicNameValuePair("channel_cp_id", order.channel_cp_id));
                params.add(new BasicNameValuePair("ali_creator", order.ali_creator));
                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));
                }
                if (order.channel_token != null) {
                    params.add(new BasicNameValuePair("channel_token", order.channel_token));
                }
                if (order.samsung_appid != null) {
                    params.add(new BasicNameValuePair("samsung_appid", order.samsung_appid));
                }
                if (!TextUtils.isEmpty(order.openid)) {
                    params.add(new BasicNameValuePair("openid", order.openid));
                }
                if (!TextUtils.isEmpty(order.openkey)) {
                    params.add(new BasicNameValuePair("openkey", order.openkey));
                }
                if (!TextUtils.isEmpty(order.pf)) {
                    params.add(new BasicNameValuePair("pf", order.pf));
                }
                if (!TextUtils.isEmpty(order.pfkey)) {
                    params.add(new BasicNameValuePair("pfkey", order.pfkey));
                }
                if (!TextUtils.isEmpty(order.channel_uid)) {
                    params.add(new BasicNameValuePair("channel_uid", order.channel_uid));
                }
                // The sandbox flag accompanies tencent_type and is only sent when that field is
                // non-empty.
                if (!TextUtils.isEmpty(order.tencent_type)) {
                    params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                    params.add(new BasicNameValuePair("tencent_type", order.tencent_type));
                }
                if (!TextUtils.isEmpty(order.payToken)) {
                    params.add(new BasicNameValuePair("pay_token", order.payToken));
                }
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                // The body string is returned without calling checkIsJSONObject, so an empty or
                // non-JSON body reaches the caller as is.
                return HttpManager.executeForString(c, post);
            }
        }.execute(0, Constants.httpList, "doQueryOrder");
    }

    /**
     * Creates a pay order on the server and writes the server's answer back into the same
     * OrderModel through parseOrderRsp. On code 0 the model's trade number, URLs, sign fields and
     * channel payloads are set; a non-zero code throws.
     */
    public static void doBuildOrder(final Context c, final OrderModel order) throws ObraTixProxyApiException {
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/add.pay.order";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));
                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("productName", order.productName));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("game_money", String.valueOf(order.game_money)));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                params.add(new BasicNameValuePair("remark", order.extension_info));
                // Like doQueryOrder, this reads age from the static mUser, so a login must have
                // completed first.
                params.add(new BasicNameValuePair("age", String.valueOf(ObraTixProxyApi.mUser.annualRing)));
                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));
                }
                if (order.roleId != null) {
                    params.add(new BasicNameValuePair("role_id", order.roleId));
                }
                params.add(new BasicNameValuePair("channel_cp_id", order.channel_cp_id));
                params.add(new BasicNameValuePair("ali_creator", order.ali_creator));
                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));
                }
                if (order.channel_token != null) {
                    params.add(new BasicNameValuePair("channel_token", order.channel_token));
                }
                if (order.samsung_appid != null) {
                    params.add(new BasicNameValuePair("samsung_appid", order.samsung_appid));
                }
                if (order.netease_pay_sdk_version != null) {
                    params.add(new BasicNameValuePair("netease_pay_sdk_version", order.netease_pay_sdk_version));
                }
                if (order.platformId != null) {//飞鱼
                    params.add(new BasicNameValuePair("platformId", order.platformId));
                    params.add(new BasicNameValuePair("subPatformId", order.subPatformId));
                }
                if (order.direct_mode != null) {
                    params.add(new BasicNameValuePair("direct_mode", order.direct_mode));
                }
                if (!TextUtils.isEmpty(order.jinli_user_id)) {
                    params.add(new BasicNameValuePair("jinli_user_id", order.jinli_user_id));
                }
                if (!TextUtils.isEmpty(order.kuaishou_channelid)) {
                    params.add(new BasicNameValuePair("kuaishou_channelid", order.kuaishou_channelid));
                }
                if (!TextUtils.isEmpty(order.openid)) {
                    params.add(new BasicNameValuePair("openid", order.openid));
                }
                if (!TextUtils.isEmpty(order.openkey)) {
                    params.add(new BasicNameValuePair("openkey", order.openkey));
                }
                if (!TextUtils.isEmpty(order.pf)) {
                    params.add(new BasicNameValuePair("pf", order.pf));
                }
                if (!TextUtils.isEmpty(order.pfkey)) {
                    params.add(new BasicNameValuePair("pfkey", order.pfkey));
                }
                if (!TextUtils.isEmpty(order.channel_uid)) {
                    params.add(new BasicNameValuePair("channel_uid", order.channel_uid));
                }
                if (!TextUtils.isEmpty(order.tencent_type)) {
                    params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                    params.add(new BasicNameValuePair("tencent_type", order.tencent_type));
                }
                if (!TextUtils.isEmpty(order.payToken)) {
                    params.add(new BasicNameValuePair("pay_token", order.payToken));
                }
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                // parseOrderRsp overwrites channel_sign, notify_url and other request fields on
                // the model, so the model no longer holds the values that were sent.
                parseOrderRsp(json, order);
                return null;
            }
        }.execute(0, Constants.httpList, "doBuildOrder");
    }

    /**
     * Reports the role's current server zone for the user. roleInfo and serverInfo must be
     * non-null, since their id and name are read directly; ids are sent with String.valueOf.
     */
    public static void doNotifyZone(final Context c, final UserExtData userData, final User user) {
        BSGameAuthOperation<String> operation = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/notify.zone";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("user_id", user.uid));
                params.add(new BasicNameValuePair("role_id", String.valueOf(userData.roleInfo.id)));
                params.add(new BasicNameValuePair("role_name", userData.roleInfo.name));
                params.add(new BasicNameValuePair("server_id", String.valueOf(userData.serverInfo.id)));
                params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                LogUtils.d(json);
                return null;
            }
        };
        // ObraTixProxyApiException from execute is swallowed here, so callers get no signal when
        // the report fails.
        try {
            operation.execute(0, Constants.httpList, "doNotifyZone");
        } catch (ObraTixProxyApiException e) {
        }
    }

    /**
     * Reports a newly created role. It differs from doNotifyZone only in the endpoint and in
     * sending the role name under the key "role" instead of "role_name".
     */
    public static void doCreateRole(final Context c, final UserExtData userData, final User user) {
        BSGameAuthOperation<String> operation = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/createrole";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("user_id", user.uid));
                params.add(new BasicNameValuePair("role_id", String.valueOf(userData.roleInfo.id)));
                params.add(new BasicNameValuePair("role", userData.roleInfo.name));
                params.add(new BasicNameValuePair("server_id", String.valueOf(userData.serverInfo.id)));
                params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                HttpManager.executeForString(c, post);
                return null;
            }
        };
        try {
            operation.execute(0, Constants.httpList, "doCreteRole");
        } catch (ObraTixProxyApiException e) {
        }
    }

    /**
     * Creates an order through the channel-specific order endpoint. The channel credentials are
     * passed as arguments rather than read from the model. The answer is parsed into the model,
     * which also gets its success flag from the result field.
     */
    public static void doBuildTencentOrder(final Context c, final OrderModel order, final String openid, final String openKey,
                                           final String payToken, final String pf, final String pfkey, final String tencentLoginType) throws ObraTixProxyApiException {
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/add.tencent.order";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));
                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                params.add(new BasicNameValuePair("remark", order.extension_info));
                params.add(new BasicNameValuePair("game_money", String.valueOf(order.game_money)));
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                // Unlike doQueryOrder and doBuildOrder, this endpoint always receives the sandbox
                // flag, whether tencentLoginType is set or not.
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));
                }
                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));
                }
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                LogUtils.d(json);
                parseTencentOrderRsp(json, order);
                return null;
            }
        }.execute(0, Constants.httpList, "doBuildTencentOrder");
    }

    public static void doReport(final Context c, final String actionName) throws ObraTixProxyApiException, HttpException, IOException {
        // doRequest is called directly with Constants.GAME_INFO_URL, so there is no host list.
        // Example: an action "open" becomes a GET to GAME_INFO_URL + "/open", sent with common
        // headers only, and the response is ignored.
        new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/" + actionName;
                final HttpGet get = new HttpGet(url);
                UONetUtil.addCommonHeaders(get);
                HttpManager.executeForString(c, get);
                return null;
            }
        }.doRequest(Constants.GAME_INFO_URL);
    }

    /**
     * Queries the channel balance with the caller's credentials and returns the parsed balance.
     */
    public static int requestBalance(final Context c, final String openid, final String openKey, final String payToken,
                                     final String pf, final String pfkey, final String tencentLoginType) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/tencent.balance.m";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                // Every exception in this block, including ObraTixProxyApiException from an empty
                // or non-object body, is turned into -1, so -1 means any failure. A body without a
                // balance field gives 0.
                try {
                    post.setEntity(createEntity(params));
                    String json = HttpManager.executeForString(c, post);
                    LogUtils.d(json);
                    return parseBalance(json);
                } catch (Exception e) {
                    return -1;
                }
            }
        }.execute(0, Constants.httpList, "requestBalance");
    }

    /**
     * Debits the given amount and returns the server's result field: -1 when it is absent or the
     * body is malformed, while an empty or non-object body throws.
     */
    public static int consume(final Context c, final String openid, final String openKey, final String payToken,
                              final String pf, final String pfkey, final String amount, final String tencentLoginType) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/tencent.pay.m";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("amt", amount));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                LogUtils.d(json);
                return parseConsume(json);
            }
        }.execute(0, Constants.httpList, "consume");
    }

    /**
     * Same debit request with the server order number added as order_no. It returns the balance
     * field parsed by parseBalance rather than the result field, so callers get the remaining
     * balance, or 0 when the key is missing.
     */
    public static int consume(final Context c, final String bs_order, final String openid, final String openKey, final String payToken,
                              final String pf, final String pfkey, final String amount, final String tencentLoginType) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/tencent.pay.m";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("amt", amount));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                params.add(new BasicNameValuePair("order_no", bs_order));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                LogUtils.d(json);
                return parseBalance(json);
            }
        }.execute(0, Constants.httpList, "consume2");
    }

    /**
     * Sends a present request with the given count and returns the balance field from the
     * response, by the same rules as the consume overload with an order number.
     */
    public static int present(final Context c, final String openid, final String openKey, final String payToken,
                              final String pf, final String pfkey, final String presentTimes, final String tencentLoginType) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/tencent.present.m";
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("presenttimes", presentTimes));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                LogUtils.d(json);
                return parseBalance(json);
            }
        }.execute(0, Constants.httpList, "present");
    }

    /**
     * Forwards a payment callback with the server order number, the channel order number and the
     * channel signature with its signed content. A non-zero code throws ObraTixProxyApiException
     * with the server message.
     */
    public static int huaweiCashier(final Context c, final String biliOrderNo, final String channelOrderNo,
                                    final String sign, final String signContent) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/pay/hms/callback";
                LogUtils.i("huaweiCashier bili_order_no = " + biliOrderNo);
                final List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("bili_order_no", biliOrderNo));
                params.add(new BasicNameValuePair("channel_order_no", channelOrderNo));
                params.add(new BasicNameValuePair("huawei_sign", sign));
                params.add(new BasicNameValuePair("sign_content", signContent));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                LogUtils.d(post.getURI().toString());
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                LogUtils.d(json);
                return parseCode(json);
            }
        }.execute(0, Constants.httpList, "consume");
    }

    /**
     * Fetches the privacy and user agreement settings. It returns the ProtocolModel built by
     * parsePrivacyProtocol, or null when the body is malformed JSON.
     */
    public static ProtocolModel getUserPrivacyProtocol(final Context c) throws ObraTixProxyApiException {
        return new BSGameAuthOperation<ProtocolModel>() {
            @Override
            public ProtocolModel doRequest(String url) throws ObraTixProxyApiException, HttpException, IOException {
                url += "/api/client/privacy.url";
                // This request uses the reduced parameter set without device ids, plus version
                // "1".
                final List<BasicNameValuePair> params = defaultQueryParamsForPrivacyProtocol(c);
                params.add(new BasicNameValuePair("version", "1"));
                final HttpPost post = new HttpPost(url);
                UONetUtil.addCommonHeaders(post);
                post.setEntity(createEntity(params));
                String json = HttpManager.executeForString(c, post);
                return parsePrivacyProtocol(json);
            }
        }.execute(0, Constants.httpList, "userPrivacyProtocol");
    }

    /**
     * Shorthand for the default parameters without device info, so no bd_info pair is added.
     */
    private static List<BasicNameValuePair> defaultQueryParams(Context c) {
        return defaultQueryParams(c, null);
    }

    /**
     * Builds the parameter list shared by almost every request: game and channel ids from
     * BSGameInfo, device ids from DeviceUtil, the SDK type and version, and a millisecond
     * timestamp. It returns a mutable LinkedList so callers can append their own pairs before
     * signing.
     */
    private static List<BasicNameValuePair> defaultQueryParams(Context c, String bdInfo) {
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("oaid", BSGameInfo.getInstance().oaid));

        params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));

        params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));

        params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));

        // A missing udid, or one equal to the text "null", is sent as "" so the key is always
        // present.
        String udid = DeviceUtil.getInstance(c).getUdid();
        if (TextUtils.isEmpty(udid) || "null".equals(udid)) {
            udid = "";
        }
        params.add(new BasicNameValuePair("udid", udid));

        params.add(new BasicNameValuePair("channel_sdk_type", Constants.CHANNEL_SDK_TYPE));
        params.add(new BasicNameValuePair("sdk_version", "3.3.20"));
        // bd_info is added only for a non-empty string; null and "" both skip it, which is how the
        // one-argument overload leaves it out.
        if (!TextUtils.isEmpty(bdInfo)) {
            params.add(new BasicNameValuePair("bd_info", bdInfo));
            LogUtils.i("-oo5");
            LogUtils.i("3.3.7:bd===>not empty");
        } else {
            LogUtils.i("3.3.7:bd===>empty");
        }

        // These three ids are always read with ValueType.CACHE, even on the first activation when
        // bd_info is read fresh.
        params.add(new BasicNameValuePair("bd_id", DeviceUtil.getInstance(c).getBdid(ValueType.CACHE)));
        params.add(new BasicNameValuePair("oldBuvid", DeviceUtil.getInstance(c).getBuvidV1(ValueType.CACHE)));
        params.add(new BasicNameValuePair("curBuvid", DeviceUtil.getInstance(c).getBuvidV2(ValueType.CACHE)));

        if (BSGameInfo.getInstance().channelSdkVersion != null) {
            params.add(new BasicNameValuePair("channel_sdk_version", BSGameInfo.getInstance().channelSdkVersion));
        }
        // The timestamp is taken when the list is built, not when the request is sent.
        params.add(new BasicNameValuePair("timestamp", "" + System.currentTimeMillis()));

        return params;
    }

    /**
     * Signs the list through SignUtils.addSign and then UTF-8 form-encodes it. Every pair has to
     * be in the list before this call, since the entity is built from the list as it stands right
     * after signing.
     */
    private static UrlEncodedFormEntity createEntity(List<BasicNameValuePair> params)
            throws UnsupportedEncodingException {
        SignUtils.addSign(params);
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    /**
     * Parameter set for the privacy request: the game and channel ids, SDK type and version,
     * optional channel SDK version and timestamp, with no oaid, udid or device ids.
     */
    private static List<BasicNameValuePair> defaultQueryParamsForPrivacyProtocol(Context c) {
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));
        params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
        params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
        params.add(new BasicNameValuePair("channel_sdk_type", Constants.CHANNEL_SDK_TYPE));
        params.add(new BasicNameValuePair("sdk_version", "3.3.20"));
        if (BSGameInfo.getInstance().channelSdkVersion != null) {
            params.add(new BasicNameValuePair("channel_sdk_version", BSGameInfo.getInstance().channelSdkVersion));
        }
        params.add(new BasicNameValuePair("timestamp", "" + System.currentTimeMillis()));

        return params;
    }

    /**
     * Reads the bind-session response into the user. Special codes are handled first, each
     * throwing ObraTixProxyApiException with the code, or for the risk case possibly logging in
     * again. Any other non-zero code throws. Code 0 copies ids, tokens and age into the user and
     * records it as mUser.
     */
    private static void parseOpenId(final Activity activity, String json, final UserParam user) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            // A response without a code field defaults to 1 here, so it falls through to the
            // generic non-zero branch and throws.
            int code = resp.optInt("code", 1);
            // For a pending account closure, the closure times, tips and user_token are stored on
            // the user before throwing, so the caller can read them from the user while handling
            // the exception.
            if (code == 500101) {//账号注销中
                //处理
                JSONObject closeInfoObj = resp.optJSONObject("account_close_info");
                if (closeInfoObj != null) {
                    long apply_time = closeInfoObj.optLong("apply_time");
                    long close_time = closeInfoObj.optLong("close_time");
                    long server_time = closeInfoObj.optLong("server_time");
                    String tips = closeInfoObj.optString("tips");
                    user.apply_time = apply_time;
                    user.close_time = close_time;
                    user.server_time = server_time;
                    user.tips = tips;
                }
                String user_token = resp.optString("user_token");
                if (!TextUtils.isEmpty(user_token)) {
                    user.user_token = user_token;
                }
                String msg = resp.optString("message", "账号注销申请中");
                throw new ObraTixProxyApiException(code, msg);
            }
            if (code == 500100) {//账号无效
                String msg = resp.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }

            // For the risk-check code, a kickout event is reported first. With no verify URL, the
            // response is treated as a plain error. Otherwise CommonRisk runs the check and, if it
            // returns a result, its temp_session_token drives a second login.
            if (code == 86154) {//风控
                // verify_url可能在顶层，也可能在data中
                JSONObject data = resp.optJSONObject("data");
                // Example: {"code":86154,"data":{"verify_url":"u"}} has no top-level verify_url,
                // so "" is replaced by the value "u" taken from data.
                String verify_url = resp.optString("verify_url", "");
                if (verify_url.isEmpty() && data != null) {
                    verify_url = data.optString("verify_url", "");
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("verify_url", verify_url);
                map.put("code", "86154");
                Track.getInstance().reportCustomEvent(true, "kickout", "trigger_kickout", "", "1", map);
                // 没有verify_url时按普通错误处理
                if (verify_url.isEmpty()) {
                    String msg = resp.optString("message", "invalid response");
                    throw new ObraTixProxyApiException(code, msg);
                }
                // 调用风控结果
                String behaviorId = "" + code;
                String verifyResult = "";
                try {
                    // Any Throwable from the risk check is printed and leaves verifyResult as "",
                    // which then takes the error branch below.
                    verifyResult = CommonRisk.waitForRisk(activity, behaviorId, verify_url);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // 风控结果中的 temp_session_token 写入用户信息并参与重新登录
                if (TextUtils.isEmpty(verifyResult)) {
                    // An empty risk result reports kickout_json_error and throws with the original
                    // response message.
                    Track.getInstance().reportCustomEvent(true, "kickout", "kickout_json_error", "", "1", new HashMap<String, String>());
                    String msg = resp.optString("message", "invalid response");
                    throw new ObraTixProxyApiException(code, msg);
                }
                try {
                    // The result must be a JSON object. A missing temp_session_token becomes ""
                    // through optString, which getLoginParams sends because it is non-null.
                    JSONObject verify_obj = new JSONObject(verifyResult);
                    String temp_session_token = verify_obj.optString("temp_session_token");
                    user.temp_session_token = temp_session_token;//记录临时补充登录凭证
                    //重新登录
                    ObraTixProxyApi.doGetBSOpenId(activity, user);

                    // Reached only after the nested login returned without throwing; by then the
                    // inner call has cleared user.temp_session_token, but the local copy still
                    // holds the value for the event.
                    HashMap<String, String> kickoutMap = new HashMap<>();
                    kickoutMap.put("kickout_result", verifyResult);
                    kickoutMap.put("temp_session_token", temp_session_token);
                    kickoutMap.put("uid", user.uid != null ? user.uid : "");
                    Track.getInstance().reportCustomEvent(true, "kickout", "kickout_relogin", "", "1", kickoutMap);
                    // Returning here skips the success fields below; they were already filled by
                    // the nested parseOpenId.
                    return;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Track.getInstance().reportCustomEvent(true, "kickout", "kickout_json_error", "", "1", new HashMap<String, String>());
                    String msg = resp.optString("message", "invalid response");
                    throw new ObraTixProxyApiException(code, msg);
                }
            }

            if (code != 0) {
                String msg = resp.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }

            // getInt is used for both fields, so a body with age but without auth_stats throws
            // JSONException, which is wrapped below.
            if (resp.has("age")) {//实名控制需要
                user.annualRing = resp.getInt("age");
                user.authState = resp.getInt("auth_stats");
            }

            String uid = resp.optString("user_id");
            // The server's channel user id fills user.channelUid only when the caller left it null
            // or empty.
            String channelUid = resp.optString("channel_user_id");//已有传入的channelUid时优先使用传入值
            user.uid = uid;
            if (TextUtils.isEmpty(user.channelUid)) {
                user.channelUid = channelUid;
            }
            user.accessToken = resp.optString("session_id");
            user.channelId = resp.optString("channel_id");
            // These optional tokens overwrite the user's fields only when non-empty, so an absent
            // key keeps the previous value.
            String kupai_access_token = resp.optString("kupai_access_token");
            if (!TextUtils.isEmpty(kupai_access_token)) {
                user.channelToken = kupai_access_token;
            }
            String kupai_expires_in = resp.optString("kupai_expires_in");
            if (!TextUtils.isEmpty(kupai_expires_in)) {
                user.coolpadExpiresIn = kupai_expires_in;
            }
            String kupai_open_id = resp.optString("kupai_open_id");
            if (!TextUtils.isEmpty(kupai_open_id)) {
                user.coolpadOpenId = kupai_open_id;
            }
            String kupai_refresh_token = resp.optString("kupai_refresh_token");
            if (!TextUtils.isEmpty(kupai_refresh_token)) {
                user.coolpadRefrestoken = kupai_refresh_token;
            }

            String user_token = resp.optString("user_token");
            if (!TextUtils.isEmpty(user_token)) {
                user.user_token = user_token;
            }
            // mUser is set only on this success path, and the uid is persisted under
            // HotFixTool.SP_KEY_UID even when it is "".
            mUser = user;
            SPUtils.put(activity, HotFixTool.SP_KEY_UID, uid);
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Stores the data string on the model and returns it. getString throws JSONException when data
     * is missing, which is wrapped.
     */
    private static String parseHistoryOrder(String json, HistoryModel historyModel) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            String data = resp.getString("data");
            LogUtils.i("parseHistoryOrder-1");
            historyModel.purchaseHistories = data;
            LogUtils.i("parseHistoryOrder-2");
            // The code is checked after data has been stored, so on a non-zero code the model
            // already holds the new data when the exception is thrown.
            int code = resp.optInt("code", 1);
            if (code != 0) {
                String msg = resp.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
            LogUtils.i("parseHistoryOrder-3");
            return data;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Returns [login_params, c_time] on code 0, with c_time as a decimal string. Example:
     * {"code":0,"login_params":"p","c_time":1700} gives ["p","1700"]; a missing c_time gives "0".
     */
    private static String[] parseSamsungLoginParams(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            int code = resp.optInt("code", 1);
            if (code != 0) {
                String msg = resp.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }

            String[] rets = new String[2];
            rets[0] = resp.optString("login_params");
            rets[1] = String.valueOf(resp.optLong("c_time"));

            return rets;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * The code field is not checked. Tips are read from data, and a missing data object, a missing
     * tips key or malformed text all give "".
     */
    private static String parseInitUnregisterAccount(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            JSONObject dataObj = resp.optJSONObject("data");
            if (dataObj != null) {
                String tips = dataObj.optString("tips", "");
                return tips;
            }
        } catch (JSONException e) {
            return "";
        }
        return "";
    }

    /**
     * The code field is not checked; the result is data.success, with false for a missing data
     * object or flag and for malformed text.
     */
    private static boolean parseCancelUnregisterAccount(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            JSONObject dataObj = resp.optJSONObject("data");
            if (dataObj != null) {
                boolean suc = dataObj.optBoolean("success", false);
                return suc;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    /**
     * Only code 0 produces a Bundle; a missing code counts as -1 and returns null, as does
     * malformed text. closeTime is 0 when absent.
     */
    private static Bundle parseApplyUnregisterAccount(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            int code = resp.optInt("code", -1);
            if (code == 0) {
                JSONObject dataObj = resp.optJSONObject("data");
                long close_time = dataObj.optLong("close_time");//注销时间戳
                String voucher_no = dataObj.optString("voucher_no");//注销凭证号
                String tips = dataObj.optString("tips");
                Bundle bundle = new Bundle();
                bundle.putString("voucher_no", voucher_no);
                bundle.putString("tips", tips);
                bundle.putLong("closeTime", close_time);
                return bundle;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Shared order-response parsing. A non-zero or missing code throws. Otherwise order number,
     * return and notify URLs, channel money and sign, and create timestamp are always overwritten,
     * with "" for absent keys; the remaining fields change only when their key is present.
     */
    private static void parseRsp(OrderModel orderModel, JSONObject resp) throws ObraTixProxyApiException {
        int code = resp.optInt("code", 1);
        if (code != 0) {
            String msg = resp.optString("message", "invalid response");
            throw new ObraTixProxyApiException(code, msg);
        }
        LogUtils.i("parse resp bs_trade_no = " + resp.optString("order_no"));
        orderModel.bs_trade_no = resp.optString("order_no");
        orderModel.return_url = resp.optString("return_url");
        orderModel.notify_url = resp.optString("notify_url");
        if (resp.has("remark")) {
            orderModel.extension_info = resp.optString("remark");
        }

        if (resp.has("product_id")) {
            orderModel.product_id = resp.optString("product_id");
        }

        if (resp.has("extral_info")) {
            orderModel.extral_info = resp.optString("extral_info");
        }

        if (resp.has("channel_product_id")) {
            orderModel.channel_product_id = resp.optString("channel_product_id");
        }

        orderModel.channel_money = resp.optString("channel_money");
        orderModel.channel_sign = resp.optString("channel_sign");
        orderModel.create_timeStamp = resp.optString("create_timestamp");
        if (resp.has("amount")) {
            // parseInt throws NumberFormatException for a non-numeric amount, and that exception
            // is not wrapped in ObraTixProxyApiException. Example: "600" sets total_fee to 600.
            orderModel.total_fee = Integer.parseInt(resp.optString("amount"));
        }

        if (resp.has("subject")) {
            orderModel.subject = resp.optString("subject");
        }

        if (resp.has("product_name")) {
            orderModel.productName = resp.optString("product_name");
        }

        // channel_product_id is written to product_id last, so it wins over product_id. Example:
        // product_id "A" and channel_product_id "B" leave product_id as "B".
        if (resp.has("channel_product_id")) {
            orderModel.product_id = resp.optString("channel_product_id");
        }
    }

    /**
     * Order creation parse: the shared fields come from parseRsp, then every channel payload field
     * is overwritten, with "" when its key is absent.
     */
    private static void parseOrderRsp(String json, OrderModel orderModel) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            // parseRsp throws on a non-zero code, so none of the channel fields below are touched
            // for a rejected order.
            parseRsp(orderModel, resp);

            orderModel.vivo_accesskey = resp.optString("vivo_accessKey");
            orderModel.vivo_trans_no = resp.optString("vivo_orderNumber");

            orderModel.jinli_submit_time = resp.optString("jinli_submit_time");
            orderModel.jinli_order_info = resp.optString("jinli_order_info");

            orderModel.meizu_createTime = resp.optString("meizu_create_time");
            orderModel.meizu_sign = resp.optString("meizu_sign");

            orderModel.anzhi_orderJsonData = resp.optString("anzhi_orderJsonData");
            orderModel.uc_sign = resp.optString("uc_sign");
            orderModel.fan_sign = resp.optString("fan_sign");

            orderModel.kuaikan_trans_data = resp.optString("kuaikan_trans_data");
            orderModel.kuaikan_sign = resp.optString("kuaikan_sign");

            orderModel.samsung_order_params = resp.optString("samsung_order_params");
            orderModel.netease_pay_url = resp.optString("netease_pay_url");
            orderModel.meitu_pay_info = resp.optString("meitu_pay_info");

            // A non-empty url_params replaces channel_sign; otherwise channel_sign is read again,
            // repeating what parseRsp already set.
            if (!TextUtils.isEmpty(resp.optString("url_params", ""))) {//有url_params时优先使用
                orderModel.channel_sign = resp.optString("url_params");
            } else {
                orderModel.channel_sign = resp.optString("channel_sign");
            }

            // The success flag is updated only when ysdk_type is present: result 0 sets it true,
            // any other or missing result sets it false, and without ysdk_type it keeps its
            // previous value.
            if (!TextUtils.isEmpty(resp.optString("ysdk_type", ""))) {
                orderModel.ysdk_type = resp.optString("ysdk_type");
                int resultTemp = resp.optInt("result", -1);
                orderModel.tencent_success = resultTemp == 0;//腾讯下单成功.result!=0,代表下单无效
            }
            orderModel.sign = resp.optString("sign");
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Channel order parse: the shared fields come from parseRsp, then the success flag is always
     * set, true only when result is 0.
     */
    private static void parseTencentOrderRsp(String json, OrderModel orderModel) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject resp = (JSONObject) obj;
            parseRsp(orderModel, resp);
            orderModel.tencent_success = resp.optInt("result", -1) == 0;//腾讯下单成功.result!=0,代表下单无效
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Checks that the body is a non-empty JSON object and then returns 0; malformed text is
     * ignored and also gives 0.
     */
    private static int parseOrderRsp(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
        } catch (JSONException e) {
        }

        return 0;
    }

    /**
     * Returns the result field, -1 when absent or on malformed text. Empty and non-object bodies
     * throw instead.
     */
    private static int parseConsume(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            return resp.optInt("result", -1);
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * Returns balance, with optInt giving 0 when the key is absent, and -1 only on malformed text.
     * Empty and non-object bodies throw.
     */
    private static int parseBalance(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            return resp.optInt("balance");
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * An empty body, or a top-level value that is not an object (such as an array or a bare
     * string), is rejected with ObraTixProxyApiException. Malformed text throws JSONException.
     */
    public static JSONObject checkIsJSONObject(String json) throws JSONException, ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("Response is empty");
        }

        Object obj = new JSONTokener(json).nextValue();
        if (obj == null || !(obj instanceof JSONObject)) {
            throw new ObraTixProxyApiException("Json resolve error");
        }
        return (JSONObject) obj;
    }

    /**
     * Throws with the server message on a non-zero code, where a missing code counts as 1.
     * Malformed text is ignored, and the method then returns its fixed value.
     */
    private static int parseCode(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject resp = (JSONObject) obj;
            int code = resp.optInt("code", 1);
            if (code != 0) {
                String msg = resp.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
        } catch (JSONException e) {
        }
        return -1;
    }

    //解析用户隐私协议
    private static ProtocolModel parsePrivacyProtocol(String json) throws ObraTixProxyApiException {
        // Missing switch and version fields become 0 through optInt. Unlike the other parsers, a
        // non-zero code does not throw; it is stored on the model for the caller to check.
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject resp = (JSONObject) obj;

            String privacy_url = resp.optString("privacy_url");
            int agreement_version = resp.optInt("agreement_version");
            int privacy_url_switch = resp.optInt("privacy_url_switch");//隐私协议平台开关
            int user_url_switch = resp.optInt("user_url_switch");//用户协议平台开关
            int privacy_pop_switch = resp.optInt("privacy_pop_switch");//隐私协议弹框开关
            int user_pop_switch = resp.optInt("user_pop_switch");//用户协议弹框开关
            int reminder_pop_switch = resp.optInt("reminder_pop_switch");//提醒框开关
            int uo_push_setting = resp.optInt("uo_push_setting");
            // The default here is 0, so a body without a code field reads as success, while the
            // other parsers default to 1.
            int code = resp.optInt("code", 0);

            ProtocolModel m = new ProtocolModel();
            m.setPrivacyUrl(privacy_url);
            m.setProtocolVersion(agreement_version);
            m.setPrivacySwitch(privacy_url_switch);
            m.setUserAgreementSwitch(user_url_switch);
            m.setPrivacyPopSwitch(privacy_pop_switch);
            m.setUserPopSwitch(user_pop_switch);
            m.setReminderPopSwitch(reminder_pop_switch);
            m.setUoPushSetting(uo_push_setting);
            m.setCode(code);
            return m;
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed text gives null rather than an exception, so getUserPrivacyProtocol
            // callers must handle a null model.
            return null;
        }
    }

    /**
     * Same extraction as parsePrivacyProtocol without the push setting and code; malformed text
     * gives null.
     */
    private static ProtocolModel parse(String json) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object obj = new JSONTokener(json).nextValue();
            if (obj == null || !(obj instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject resp = (JSONObject) obj;

            String privacy_url = resp.optString("privacy_url");
            int agreement_version = resp.optInt("agreement_version");
            int privacy_url_switch = resp.optInt("privacy_url_switch");
            int user_url_switch = resp.optInt("user_url_switch");
            int privacy_pop_switch = resp.optInt("privacy_pop_switch");
            int user_pop_switch = resp.optInt("user_pop_switch");
            int reminder_pop_switch = resp.optInt("reminder_pop_switch");

            ProtocolModel m = new ProtocolModel();
            m.setPrivacyUrl(privacy_url);
            m.setProtocolVersion(agreement_version);
            m.setPrivacySwitch(privacy_url_switch);
            m.setUserAgreementSwitch(user_url_switch);
            m.setPrivacyPopSwitch(privacy_pop_switch);
            m.setUserPopSwitch(user_pop_switch);
            m.setReminderPopSwitch(reminder_pop_switch);
            return m;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads the full device info string, and only when DeviceUtil returns a non-empty one;
     * otherwise nothing is sent and the method returns.
     */
    public static void updateDeviceInfo(final Context c) throws ObraTixProxyApiException, HttpException, IOException {
        final String bd_info = DeviceUtil.getInstance(c).getDeviceInfo();
        if (!TextUtils.isEmpty(bd_info)) {
            LogUtils.i("-oo1");
            // This operation is given Constants.deviceUpdateList instead of Constants.httpList, so
            // a host list replaced by getUoSdkConfig does not affect it.
            new BSGameAuthOperation<String>() {
                @Override
                public String doRequest(String baseUrl) throws ObraTixProxyApiException, HttpException, IOException {
                    LogUtils.i("-oo6");
                    String url = baseUrl + "/api/device/update";
                    final HttpPost post = new HttpPost(url);
                    LogUtils.i("3.3.7:updateDeviceInfo");
                    List<BasicNameValuePair> params = ObraTixProxyApi.defaultQueryParams(c, bd_info);
                    UONetUtil.addCommonHeaders(post);
                    // The entity is encoded directly rather than through createEntity, so
                    // SignUtils.addSign is not applied to this request.
                    post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                    HttpManager.executeForString(c, post);
                    return "";
                }
            }.execute(0, Constants.deviceUpdateList, "updateDeviceInfo");
        } else {
            LogUtils.i("-oo2");
        }
    }
}
