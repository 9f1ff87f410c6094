/*
 * Answers a page's device-info request with one JSON object through the callback: OS name and
 * version, app id, current network type, device brand and model, and the cached buvid.
 */
package com.obratix.android.uo.jsbridge;

import android.content.Context;
import android.os.Build;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONObject;

/**
 * 获取设备信息
 */
public class GetDeviceInfoHandler extends JSBridgeHandler {

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        LogUtils.i("3317:GetDeviceInfoHandler.data=" + data);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("os_name", "Android");
            // SDK_INT is turned into a string, so os_version is sent as text, for example "30".
            jsonObject.put("os_version", "" + Build.VERSION.SDK_INT);
            jsonObject.put("appid", BSGameInfo.getInstance().appId);
            jsonObject.put("network_type", DeviceUtil.getInstance(context).getNetworkType(ValueType.REAL_TIME));
            // Brand and model share one field, joined as brand_model.
            jsonObject.put("brand", Build.BRAND + "_" + Build.MODEL);
            jsonObject.put("buvid", DeviceUtil.getInstance(context).getBuvidV2(ValueType.CACHE));
            jsCallBackFunction.onCallBack(jsonObject.toString());
        } catch (Exception e) {
            // On failure the callback is never invoked, so the page gets no answer.
            e.printStackTrace();
        }
    }
}
