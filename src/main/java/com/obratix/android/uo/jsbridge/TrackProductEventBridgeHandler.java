/*
 * Passes a page's product event to Track.reportProductEvent and answers status 0 on success, or -1
 * for empty data or any failure such as unparseable JSON.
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
 * 上报事件给产品
 * <p>
 * page_name	string【可选】	当前页面名称
 * event_id	string【可选】	事件id
 * extra	Map<K,V>【可选】	额外数据
 */
public class TrackProductEventBridgeHandler extends JSBridgeHandler {

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        LogUtils.i("3317:TrackProductEventBridgeHandler_data=" + data);
        if (TextUtils.isEmpty(data)) {
            jsCallBackFunction.onCallBack("{\"status\":\"-1\",\"msg\":\"report event failed\"}");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            // Both names are optional and default to empty strings, unlike
            // ReportEventBridgeHandler, where a missing page_name or event_id fails the call.
            String pageName = json.optString("page_name", "");
            String eventId = json.optString("event_id", "");
            // An object in extra comes back as its JSON text and is parsed by Gson into a map;
            // without it the map stays null.
            String extraStr = json.optString("extra");
            Map<String, String> extraMap = null;
            if (!TextUtils.isEmpty(extraStr)) {
                Gson gson = new Gson();
                extraMap = gson.fromJson(extraStr, Map.class);
            }
            Track.getInstance().reportProductEvent(pageName, eventId, extraMap);
            jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"report event success\"}");
        } catch (Exception e) {
            e.printStackTrace();
            jsCallBackFunction.onCallBack("{\"status\":\"-1\",\"msg\":\"report event failed\"}");
        }
    }
}
