/*
 * Passes a page's custom tracking event to Track.reportCustomEvent and answers through the
 * callback: status 0 on success, or -1 on empty input or any failure.
 */
package com.obratix.android.uo.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.obratix.android.uo.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上报事件
 * <p>
 * page_name	string【必填】	当前页面名称
 * model_name	string【可选】	当前组件名称
 * event_id	string【必填】	事件id
 * log_level	string【可选】	事件ID对应的事件等级
 * extra	Map<K,V>【可选】	额外数据
 */
public class ReportEventBridgeHandler extends JSBridgeHandler {

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        LogUtils.i("3317:ReportEventBridgeHandler_data=" + data);
        if (TextUtils.isEmpty(data)) {
            jsCallBackFunction.onCallBack("{\"status\":\"-1\",\"msg\":\"report event failed\"}");
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            // page_name and event_id are required: getString throws when either is missing, and
            // the catch answers -1.
            String pageName = json.getString("page_name");
            String eventId = json.getString("event_id");
            String modName = json.optString("model_name", "");
            // optString without a default gives an empty string when the key is absent.
            String logLevelStr = json.optString("log_level");
            // For an object value, optString returns its JSON text, which Gson then parses into a
            // map. An absent or empty extra leaves the map null, and malformed text throws into
            // the catch.
            String extraStr = json.optString("extra");
            Map<String, String> extraMap = null;
            if (!TextUtils.isEmpty(extraStr)) {
                Gson gson = new Gson();
                extraMap = gson.fromJson(extraStr, Map.class);
            }
            Track.getInstance().reportCustomEvent(true, pageName, eventId, modName, logLevelStr,
                    extraMap);
            jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"report event success\"}");
        } catch (Exception e) {
            e.printStackTrace();
            jsCallBackFunction.onCallBack("{\"status\":\"-1\",\"msg\":\"report event failed\"}");
        }
    }
}
