/*
 * Each ObraTixProxyApi call is wrapped in a static method that starts a new AsyncTask: ordering,
 * login parameters, account identity lookup, account unregistration, purchase history, reporting,
 * zone and role notices, and config. The request runs in doInBackground. A caught
 * ObraTixProxyApiException goes into that task's own error field, and onPostExecute combines the
 * returned value with that field to choose a listener callback. The two order methods also send
 * pay events through UOTrackUtil before the task starts and after it ends. There are no static
 * fields, so calls share no state. Because each method creates and executes an AsyncTask, callers
 * start them from the main thread.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.CommonListener;
import com.obratix.android.uo.callback.OrderListener;
import com.obratix.android.uo.callback.SamsungLoginListener;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.callback.OrderListListener;
import com.obratix.android.uo.shell.callback.UserStatusListener;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.obratix.android.uo.shell.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.obratix.android.uo.widget.CloseAccountWaitingDialogFragment;
import com.jalnovel.android.main.shell.model.HistoryOrderModel;
import com.jalnovel.android.main.shell.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that run each ObraTixProxyApi request on an AsyncTask. Listeners are called
 * from onPostExecute, on the main thread, and each task stores a caught ObraTixProxyApiException
 * in its error field for that step.
 */
public class ObraTixProxyHelper {

    /**
     * Fire-and-forget. There is no listener, and any exception from the activation call is printed
     * and dropped, so the caller never learns the outcome. trackParams is captured by the
     * anonymous task and passed straight to the API.
     */
    public static void doUoActivate(Context context, String trackParams) {
        new AsyncTask<String,Void,String>(){
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... strings) {
                try{
                    ObraTixProxyApi.doUoActivate(context, trackParams);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * The config call is made only for its side effects inside ObraTixProxyApi. Failures never
     * reach the caller.
     */
    public static void getUoSdkHotConfig(final Activity activity) {
        new AsyncTask<String,Void,String>(){

            ObraTixProxyApiException error;
            @Override
            protected String doInBackground(String... strings) {
                try {
                    ObraTixProxyApi.getUoSdkHotConfig(activity);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                } catch (IOException e) {
                } catch (HttpException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
            }
        }.execute();
    }

    /**
     * Same shape as getUoSdkHotConfig. The config call runs for its effect inside ObraTixProxyApi,
     * IO and HTTP failures are swallowed, and the caller gets no callback of any kind.
     */
    public static void getUoSdkConfig(final Activity activity) {
        new AsyncTask<String, Void, String>() {
            ObraTixProxyApiException error;

            @Override
            protected String doInBackground(String... strings) {
                try {
                    ObraTixProxyApi.getUoSdkConfig(activity);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                } catch (IOException e) {
                } catch (HttpException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute();
    }

    /**
     * The HistoryModel is built inside the task, so maxResults, pageToken and queryPeriod are read
     * when the task runs. The API fills purchaseHistories in place.
     */
    public static void queryHistoryOrder(final Context context, final User user, final int queryPeriod, final int maxResults, final String pageToken, final OrderListListener listener) {
        new AsyncTask<HistoryModel,Void,HistoryModel>(){
            ObraTixProxyApiException error;
            @Override
            protected HistoryModel doInBackground(HistoryModel... historyModels) {
                // A fresh model is built on each run. execute() is called with no arguments, so
                // the historyModels varargs array is empty and is not read.
                HistoryModel model = new HistoryModel();
                model.maxResults = maxResults;
                model.nextPageToken = pageToken;
                model.queryPeriod = queryPeriod;
                try {
                    ObraTixProxyApi.queryHistoryOrder(context,user,model);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    // This null is never dereferenced, because onPostExecute checks error before
                    // it reads the model.
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = new ObraTixProxyApiException(e);
                } catch (HttpException e) {
                    e.printStackTrace();
                    error = new ObraTixProxyApiException(e);
                }
                // IO and HTTP failures are kept in error too, so onPostExecute reports them as a
                // failure rather than an empty history.
                return model;
            }

            @Override
            protected void onPostExecute(HistoryModel model) {
                // error covers both API exceptions and the wrapped IO and HTTP failures. Its mCode
                // and message are copied into the ObraTixError passed to onFailed.
                if(error != null) {
                    listener.onFailed(new ObraTixError(error.mCode,error.getMessage()));
                    return;
                }
                // TextUtils.isEmpty treats null and "" alike. Either one yields an empty list,
                // hasNextPage false and an empty page token, rather than a parse failure.
                if (TextUtils.isEmpty(model.purchaseHistories)) {
                    listener.onSuccess(new ArrayList<HistoryOrderModel>(), false, "");
                }  else {
                    parseHistoryOrder(model.purchaseHistories, listener);
                }
            }
        }.execute();
    }

    /**
     * Expects a JSON object with the keys page_token, has_next_page and purchase_histories.
     * purchase_histories is fetched with getString and then parsed again as a JSONArray. A missing
     * key or a wrong type raises JSONException, which is reported as onFailed with code -99. The
     * listener therefore gets either the whole page or nothing.
     */
    private static void parseHistoryOrder(String purchaseHistories, OrderListListener listener) {
        JSONObject json;
        try {
            json = new JSONObject(purchaseHistories);
            String pageToken = json.getString("page_token");
            boolean hasNextPage = json.getBoolean("has_next_page");
            String historiesJson = json.getString("purchase_histories");
            JSONArray data = new JSONArray(historiesJson);
            List<HistoryOrderModel> list = new ArrayList<HistoryOrderModel>();
            if (data.length() != 0) {
                for (int i = 0; i < data.length(); i++) {
                    // Every entry needs product_id, order_no, an int quantity and purchase_date.
                    // One malformed entry fails the whole page, because the catch sits outside the
                    // loop.
                    JSONObject obj = data.getJSONObject(i);
                    HistoryOrderModel model = new HistoryOrderModel();
                    model.setProductId(obj.getString("product_id"));
                    model.setOrderNo(obj.getString("order_no"));
                    model.setQuantity(obj.getInt("quantity"));
                    model.setPurchaseDate(obj.getString("purchase_date"));
                    list.add(model);
                }
            }
            // hasNextPage and pageToken are passed through unchanged. A caller fetches the next
            // page by calling queryHistoryOrder again with this token.
            listener.onSuccess(list, hasNextPage, pageToken);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailed(new ObraTixError(-99,e.getMessage()));
        }

    }

    /**
     * Sends a createOrder pay event and a pay.create_order.api product event on the calling
     * thread, then builds the order in the background. The API fills the same OrderModel instance,
     * and that instance goes to onSuccess. The flow ends with a pay.create_order_result.api event
     * describing the outcome.
     */
    public static void doBuildOrder(final Activity activity, final OrderModel model, final OrderListener listener) {
        // params is shared by the createOrder event and the later success or failure event. On
        // failure it also gains stackTrace, code and msg before it is tracked.
        final Map<String,String> params = new HashMap<String,String>();
        params.put("tradeNo",model.cp_out_trade_no);
        UOTrackUtil.trackPayEvent("createOrder", params);
        HashMap<String, String> map = new HashMap<String, String>();
        if (model != null) {
            map.put("out_trade_no", model.cp_out_trade_no);
            map.put("role", model.role);
            map.put("zone_id", model.zoneId);
            map.put("product_id", model.product_id);
            LogUtils.d("3.3.8::平台下单埋点:" + model.cp_out_trade_no + "|" + model.role + "|" + model.zoneId + "|" + model.product_id);
        }
        // Sent before the task starts, so this event records the attempt whether or not the
        // request later succeeds.
        UOTrackUtil.reportProductEvent("pay", "pay.create_order.api", map);
        new AsyncTask<OrderModel,Void,OrderModel>(){
            ObraTixProxyApiException error;
            @Override
            protected OrderModel doInBackground(OrderModel... orderModels) {
                // orderModels[0] is the model passed to execute, so res and model are the same
                // object, and the API's changes are visible through both.
                OrderModel res = orderModels[0];
                try {
                    ObraTixProxyApi.doBuildOrder(activity, res);
                    return res;
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                // Only ObraTixProxyApiException is caught, and null signals failure to
                // onPostExecute. If error is still null there, the failure is tracked with code
                // -1.
                return null;
            }

            @Override
            protected void onPostExecute(OrderModel orderModel) {
                if(orderModel == null){
                    // The trace comes from a Throwable created inside onPostExecute. It records
                    // where the failure was handled, not the stack of the failed request.
                    params.put("stackTrace",Log.getStackTraceString(new Throwable()));
                    if(error == null){
                        params.put("code","-1");
                        params.put("msg","未知错误");
                        UOTrackUtil.trackPayEvent("createOrderFail", params);
                        listener.onFailed(new ObraTixError());
                    }else{
                        // The exception's mCode and message go into both the tracked event and the
                        // ObraTixError given to the listener, so the two always agree.
                        params.put("code",String.valueOf(error.mCode));
                        params.put("msg",error.getMessage());
                        UOTrackUtil.trackPayEvent("createOrderFail", params);
                        listener.onFailed(new ObraTixError(error.mCode,error.getMessage()));
                    }
                    //平台创建订单返回结果
                    HashMap<String, String> resultMap = new HashMap<String, String>();
                    // model is the captured argument, the same object the API worked on.
                    // bs_trade_no here holds whatever value it had when the request failed.
                    if (model != null) {
                        resultMap.put("out_trade_no", model.cp_out_trade_no);
                        resultMap.put("bs_trade_no", model.bs_trade_no);
                        resultMap.put("role", model.role);
                        resultMap.put("zone_id", model.zoneId);
                        resultMap.put("product_id", model.product_id);

                        params.put("code","0");
                        if(error == null){
                            params.put("msg","未知错误");
                        } else {
                            params.put("msg",error.mCode + "|" + error.getMessage());
                        }

                        LogUtils.d("3.3.8::平台下单失败结果:" + model.cp_out_trade_no + "|" + model.bs_trade_no + "|" + model.role + "|" + model.zoneId + "|" + model.product_id);
                    }
                    // The result event is sent on both branches. On this failure branch the map
                    // carries the order the game asked for.
                    UOTrackUtil.reportProductEvent("pay", "pay.create_order_result.api", resultMap);
                } else {
                    // The success event reuses params, which at this point holds only tradeNo.
                    UOTrackUtil.trackPayEvent("createOrderSuccess", params);
                    listener.onSuccess(orderModel);
                    //平台创建订单返回结果
                    HashMap<String, String> resultMap = new HashMap<String, String>();
                    if (orderModel != null) {
                        resultMap.put("out_trade_no", orderModel.cp_out_trade_no);
                        resultMap.put("bs_trade_no", orderModel.bs_trade_no);
                        resultMap.put("role", orderModel.role);
                        resultMap.put("zone_id", orderModel.zoneId);
                        resultMap.put("product_id", orderModel.product_id);

                        // Only the success map carries result and message. The failure map reports
                        // the order fields alone.
                        resultMap.put("result", "1");
                        resultMap.put("message", "平台下单成功");

                        LogUtils.d("3.3.8::平台下单成功结果:" + orderModel.cp_out_trade_no + "|" + orderModel.bs_trade_no + "|" + orderModel.role + "|" + orderModel.zoneId + "|" + orderModel.product_id);
                    }
                    UOTrackUtil.reportProductEvent("pay", "pay.create_order_result.api", resultMap);
                }
            }
        }.execute(model);
    }

    /**
     * The three strings passed to execute are not read. doInBackground uses the captured
     * parameters instead.
     */
    public static void doGetSamsungLoginParam(final Activity activity, final String channelAppid, final String channelSdkVersion, final String packageName, final SamsungLoginListener listener) {
        new AsyncTask<String,Void,String[]>(){
            ObraTixProxyApiException error;
            @Override
            protected String[] doInBackground(String... strings) {
                try {
                    return ObraTixProxyApi.getSamsungLoginParams(activity, channelAppid, channelSdkVersion, packageName);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String[] loginParams) {
                // A null or empty array counts as failure, and -104 is used when no exception was
                // caught. The success path reads entries 0 and 1, so a non-empty array needs at
                // least two entries.
                if(loginParams == null || loginParams.length == 0) {
                    if(error == null){
                        listener.onLoginFailed(new ObraTixError(-104,"登录参数获失败"));
                    }else{
                        listener.onLoginFailed(new ObraTixError(error.mCode,error.getMessage()));
                    }
                    return;
                }
                // Entries 0 and 1 reach the listener under the keys login_param and c_time.
                Bundle args = new Bundle();
                args.putString("login_param",loginParams[0]);
                args.putString("c_time",loginParams[1]);
                listener.onLoginSuccess(args);
            }
        }.execute(channelAppid,channelSdkVersion,packageName);
    }

    /**
     * Follows the same tracking and callback flow as doBuildOrder. The Tencent credentials openid,
     * openKey, payToken, pf, pfkey and tencentLoginType are passed straight through to the API.
     * Unlike doBuildOrder, no pay.create_order_result.api event follows the outcome. Only
     * createOrderSuccess or createOrderFail is tracked.
     */
    public static void doBuildTencentOrder(final Activity activity, final OrderModel model, final String openid, final String openKey, final String payToken, final String pf, final String pfkey, final String tencentLoginType, final OrderListener listener) {
        final Map<String,String> params = new HashMap<String,String>();
        params.put("tradeNo",model.cp_out_trade_no);
        UOTrackUtil.trackPayEvent("createOrder", params);
        HashMap<String, String> map = new HashMap<String, String>();
        if (model != null) {
            map.put("out_trade_no", model.cp_out_trade_no);
            map.put("role", model.role);
            map.put("zone_id", model.zoneId);
            map.put("product_id", model.product_id);
            LogUtils.d("3.3.8::平台下单埋点:" + model.cp_out_trade_no + "|" + model.role + "|" + model.zoneId + "|" + model.product_id);
        }
        UOTrackUtil.reportProductEvent("pay", "pay.create_order.api", map);
        new AsyncTask<OrderModel,Void,OrderModel>(){

            ObraTixProxyApiException error;
            @Override
            protected OrderModel doInBackground(OrderModel... orderModels) {
                // As in doBuildOrder, res is the model passed to execute, so the listener receives
                // the caller's own object, filled in by the API.
                OrderModel res = orderModels[0];
                try {
                    ObraTixProxyApi.doBuildTencentOrder(activity, res, openid, openKey, payToken, pf, pfkey, tencentLoginType);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    // Returning null here is the only failure signal. Any exception other than
                    // ObraTixProxyApiException is not caught in this task.
                    return null;
                }
                return res;
            }

            @Override
            protected void onPostExecute(OrderModel orderModel) {
                if(orderModel == null){
                    // The failure payload gains a stackTrace taken where onPostExecute runs, and
                    // then the exception's code and message.
                    params.put("stackTrace",Log.getStackTraceString(new Throwable()));
                    if(error == null){
                        params.put("code","-1");
                        params.put("msg","未知错误");
                        UOTrackUtil.trackPayEvent("createOrderFail", params);
                        listener.onFailed(new ObraTixError());
                    }else{
                        params.put("code",String.valueOf(error.mCode));
                        params.put("msg",error.getMessage());
                        UOTrackUtil.trackPayEvent("createOrderFail", params);
                        listener.onFailed(new ObraTixError(error.mCode,error.getMessage()));
                    }
                }else{
                    UOTrackUtil.trackPayEvent("createOrderSuccess", params);
                    listener.onSuccess(orderModel);
                }
            }
        }.execute(model);

    }

    /**
     * Looks up the account identity for param, which the API fills in place. That same object is
     * later handed to the listener or the waiting dialog. An exception with code 500101 is treated
     * as a partial success: the filled param is kept, and onPostExecute shows
     * CloseAccountWaitingDialogFragment instead of calling onLoginSuccess. Any other exception
     * code returns null and ends in onLoginFailed with that code.
     */
    public static void doGetBSOpenId(final Activity activity, final UserStatusListener listener, final UserParam param){

        new AsyncTask<String,Void,UserParam>(){
            ObraTixProxyApiException error;
            @Override
            protected UserParam doInBackground(String... strings) {
                // result aliases param, so the caller's UserParam is the object being filled and
                // later returned.
                UserParam result = param;
                try {
                    LogUtils.i("doGetBSOpenId");
                    ObraTixProxyApi.doGetBSOpenId(activity,result);
                } catch (ObraTixProxyApiException e) {
                    LogUtils.i("doGetBSOpenId catch");
                    e.printStackTrace();
                    error = e;
                    // Returning the param while error stays set sends onPostExecute down the
                    // dialog branch rather than to onLoginSuccess.
                    if(e.mCode == 500101){
                        return result;
                    }
                    return null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(UserParam res) {
                LogUtils.i("doGetBSOpenId onPostExecute ====  "+res);
                if (res == null){
                    LogUtils.i("doGetBSOpenId:result is null");
                    if(error == null){
                        listener.onLoginFailed(new ObraTixError());
                    }else{
                        listener.onLoginFailed(new ObraTixError(error.mCode,error.getMessage()));
                    }
                }else {
                    // When isGionee holds, channelToken is parsed as JSON and replaced by its h
                    // field. optString yields "" if the key is absent, and any parse failure also
                    // blanks the token.
                    if (isGionee()) {
                        try {
                            JSONObject tokenJson = new JSONObject(res.channelToken);
                            res.channelToken = tokenJson.optString("h");
                        } catch (Exception ex) {
                            res.channelToken = "";
                        }
                    }
                    // error can be non-null here only when doInBackground kept the param on code
                    // 500101.
                    if(error != null) {
                        if(error.mCode == 500100) {
                            LogUtils.i("UA::账号已注销------");
                            ToastUtil.showToast(activity, "账号已注销");
                        } else if(error.mCode == 500101) {
                            LogUtils.i("UA::账号注销申请中------");
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // Activity has saved its state. The cost is that the transaction may
                            // be lost if that state is restored.
                            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                            // The listener and the filled param are handed to the dialog. This
                            // task calls no listener method on this path.
                            CloseAccountWaitingDialogFragment waitFrag = new CloseAccountWaitingDialogFragment(listener, res);
                            ft.add(waitFrag, "CloseAccountWaitingDialogFragment");
                            ft.commitAllowingStateLoss();
                        }
                    }else {
                        LogUtils.i("doGetBSOpenId:onLoginSuccess");
                        listener.onLoginSuccess(res);
                    }
                }
            }

        }.execute();
    }

    /**
     * 埋点上报
     *
     * @param context
     * @param actionName 埋点key
     */
    public static void doReport(final Context context, final String actionName) {
        (new AsyncTask<String, Void, Void>() {
            ObraTixProxyApiException error;

            // Catches Throwable, so even runtime errors from the report are printed and dropped.
            // There is no callback either way.
            protected Void doInBackground(String... params) {
                try {
                    LogUtils.v("report action" + actionName);
                    ObraTixProxyApi.doReport(context, actionName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }).execute();
    }
    /**
     * TextUtils.equals returns false when the BSGameInfo singleton's channelId is null, instead of
     * throwing, so a missing channel id skips the token rewrite.
     */
    private static boolean isGionee() {
        return TextUtils.equals(BSGameInfo.getInstance().channelId, "27");
    }

    /**
     * An older entry point that builds the UserParam from the strings passed to execute.
     * strings[0] is channelToken, strings[1] is extData and strings[2] is channelId. They fill the
     * fifth, sixth and second constructor arguments, and the rest are empty. The callbacks after
     * that follow the same flow as the UserParam overload.
     */
    @Deprecated
    public static void doGetBSOpenId(final Activity activity, final UserStatusListener listener, String channelToken, String extData, String channelId){
        new AsyncTask<String,Void,UserParam>(){

            ObraTixProxyApiException error;
            @Override
            protected UserParam doInBackground(String... strings) {
                UserParam param = new UserParam("", strings[2], "", "", strings[0], strings[1]);
                try {
                    LogUtils.i("doGetBSOpenId");
                    ObraTixProxyApi.doGetBSOpenId(activity, param);
                    return param;
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    e.printStackTrace();
                    // Matches the other overload: code 500101 still returns the param so the
                    // waiting dialog can be shown, and any other code falls through to null.
                    if(e.mCode == 500101){
                        return param;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(UserParam userParam) {
                if(userParam == null) {
                    if(error == null){
                        listener.onLoginFailed(new ObraTixError());
                    }else{
                        listener.onLoginFailed(new ObraTixError(error.mCode,error.getMessage()));
                    }
                }else{
                    // The same h-field extraction is applied as in the other overload, with "" on
                    // any parse failure.
                    if (isGionee()) {
                        try {
                            JSONObject tokenJson = new JSONObject(userParam.channelToken);
                            userParam.channelToken = tokenJson.optString("h");
                        } catch (Exception ex) {
                            userParam.channelToken = "";
                        }
                    }
                    if(error != null) {
                        if(error.mCode == 500100) {
                            LogUtils.i("UA::账号已注销------");
                            ToastUtil.showToast(activity, "账号已注销");
                        } else if(error.mCode == 500101) {
                            LogUtils.i("UA::账号注销申请中------");
                            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                            CloseAccountWaitingDialogFragment waitFrag = new CloseAccountWaitingDialogFragment(listener, userParam);
                            ft.add(waitFrag, "CloseAccountWaitingDialogFragment");
                            ft.commitAllowingStateLoss();
                        }

                    }else {
                        listener.onLoginSuccess(userParam);
                    }
                }
            }
        }.execute(channelToken, extData, channelId);
    }

    /**
     * Fire-and-forget with no try block, and no listener reports the outcome. The call compiles
     * without a catch, so it declares no checked exceptions. The extData varargs parameter hides
     * the outer extData, and extData[0] is the object passed to execute.
     */
    public static void doNotifyZone(final Activity activity, final UserExtData extData, final User user) {

        new AsyncTask<UserExtData, Void, Void>() {
            @Override
            protected Void doInBackground(UserExtData... extData) {
                UserExtData param = extData[0];
                ObraTixProxyApi.doNotifyZone(activity, param, user);
                return null;
            }

        }.execute(extData);
    }

    /**
     * Same shape as doNotifyZone: the single UserExtData from execute goes to the API with the
     * captured user, and nothing is reported back.
     */
    public static void doCreateRole(final Activity activity, final UserExtData extData, final User user) {
        new AsyncTask<UserExtData, Void, Void>() {

            @Override
            protected Void doInBackground(UserExtData... extData) {
                UserExtData param = extData[0];
                ObraTixProxyApi.doCreateRole(activity, param, user);
                return null;
            }

        }.execute(extData);
    }
    /**
     * Sends both order numbers and the sign and signContent pair to ObraTixProxyApi.huaweiCashier.
     * Only ObraTixProxyApiException is caught. Its code and message are forwarded to onFailed.
     */
    public static void huaweiCashier(final Context context, final String biliOrderNo, final String channelOrderNo,
                                     final String sign,  final String signContent, final CommonListener listener) {
        new AsyncTask<String,Void,String>(){
            ObraTixProxyApiException error;
            @Override
            protected String doInBackground(String... strings) {

                if(strings == null) return null;
                try {
                    ObraTixProxyApi.huaweiCashier(context, biliOrderNo, channelOrderNo, sign, signContent);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
                if (error == null) {
                    // Success means only that no ObraTixProxyApiException was thrown. The
                    // listener always receives a null payload.
                    listener.onSuccess(null);
                } else {
                    listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
                }
            }
        }.execute();
    }

    /**
     * Starts unregistration for userToken. The raw string result goes to the listener inside a
     * Bundle under the key ret.
     */
    public static void initUnregisterAccount(final Activity activity, final CallbackListener listener, final String userToken){
        new AsyncTask<String,Void,String>(){
            ObraTixProxyApiException error;
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // A null from the API or a caught exception leads to onFailed, the latter with
                    // the exception's code and message.
                    return ObraTixProxyApi.initUnregisterAccount(activity, userToken);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    listener.onFailed(error == null ? new ObraTixError() : new ObraTixError(error.mCode, error.getMessage()));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("ret", result);
                    listener.onSuccess(bundle);
                }
            }
        }.execute();
    }

    /**
     * 申请注销
     *
     */
    public static void applyUnregisterAccount(final Activity activity, final String userToken,final CallbackListener listener){
        // A non-null Bundle from the API is passed to onSuccess unchanged.
        new AsyncTask<String,Void,Bundle>(){
            ObraTixProxyApiException error;
            @Override
            protected Bundle doInBackground(String... strings) {
                try {
                    return ObraTixProxyApi.applyUnregisterAccount(activity, userToken);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                // Null from either an exception or the API leads to onFailed with a default
                // ObraTixError. The caught error code is not forwarded.
                return null;
            }

            @Override
            protected void onPostExecute(Bundle result) {
                if (result == null) {
                    listener.onFailed(new ObraTixError());
                } else {
                    listener.onSuccess(result);
                }
            }
        }.execute();
    }

    /**
     * 取消注销
     *
     */
    public static void cancelUnregisterAccount(final Activity activity, final String userToken, final CallbackListener listener){
        // A false result and a caught exception both end in onFailed with a default ObraTixError,
        // so the listener cannot tell them apart. Success passes an empty Bundle, so the listener
        // learns only the outcome.
        new AsyncTask<String,Void,Boolean>(){
            ObraTixProxyApiException error;
            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    return ObraTixProxyApi.cancelApplyUnregisterAccount(activity, userToken);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                // Returning false routes the caught exception to the same failure callback as a
                // refused cancellation. error itself is not forwarded.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    listener.onSuccess(new Bundle());
                } else {
                    listener.onFailed(new ObraTixError());
                }
            }
        }.execute();
    }
}
