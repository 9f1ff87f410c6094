/*
 * Answers a page's game-info request with the SDK type and version and the ids held on the
 * BSGameInfo singleton, returned as one JSON object through the callback; the request data is only
 * logged.
 */
package com.obratix.android.uo.jsbridge;

import android.content.Context;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONObject;

public class GetGameInfoHandler extends JSBridgeHandler {
    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        LogUtils.i("3317:GetGameInfoHandler.data=" + data);
        try {
            JSONObject jsonObject = new JSONObject();
            BSGameInfo info = BSGameInfo.getInstance();
            jsonObject.put("sdk_type", "4");
            jsonObject.put("sdk_ver", "3.3.20");
            jsonObject.put("channelid", info.channelId);
            // The key is cp_id here, whereas BusinessInfoInternal.getGameInfo writes cpid, and
            // this object carries no app_name, package_name or app_ver.
            jsonObject.put("cp_id", info.cpId);
            jsonObject.put("appid", info.appId);
            jsonObject.put("serverid", info.serverId);
            jsonObject.put("channel_cpid", info.channelCpId);
            jsonObject.put("channel_appid", info.channelAppId);
            jsonObject.put("channel_serverid", info.channelServerId);
            jsCallBackFunction.onCallBack(jsonObject.toString());
        } catch (Exception e) {
            // An exception leaves the page without any callback.
            e.printStackTrace();
        }
    }
}
