/*
 * Handles a page's request to open a URL, either in the in-app web container or in an outside
 * browser, chosen by the type field of the JSON request. The game SDK given to the constructor
 * supplies user and player data whenever the opened container asks for user info. Device and game
 * info come from BusinessInfoInternal using the request's context. The page gets a callback only
 * for the two known types or on failure.
 */
package com.obratix.android.uo.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;
import com.calvalio.webcontainer.BusinessInfo;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;
import com.calvalio.webcontainer.outer.WebContainer;
import com.calvalio.webcontainer.outer.WebContainerListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 打开内部WEBVIEW 或 打开外部系统浏览器
 */
public class OpenWebContainerBridgeHandler extends JSBridgeHandler {

    /**
     * WEBVIEW 用，向页面提供登录用户和角色信息
     */
    private AbsGameSdk mGameSdk;

    public OpenWebContainerBridgeHandler(AbsGameSdk gameSdk) {
        mGameSdk = gameSdk;
    }

    @Override
    public void handler(final Context context, String data, final JSCallBackFunction jsCallBackFunction) {
        LogUtils.i("3317:OpenWebContainerBridgeHandler_data=" + data);
        // Empty data returns with no callback at all.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing url becomes an empty string and a missing isFullScreen becomes false.
            String url = jsonObject.optString("url", "");
            boolean isFullScreen = jsonObject.optBoolean("isFullScreen", false);
            HashMap<String, String> extMap = new HashMap<>();
            LogUtils.i("openWebContainer", " url：" + url);
            // getString throws when type is absent, which lands in the catch and answers status
            // -1.
            String type = jsonObject.getString("type");
            if (null != type) {
                // 业务侧可以根据type来判断是打开系统浏览器还是webview
                if (type.equals("1")) {
                    // No extra map entries are added. The BusinessInfo methods run when the
                    // container calls them, so user and player are read at that moment rather than
                    // now.
                    WebContainer.openWebContainer(url, isFullScreen, extMap, new BusinessInfo() {
                        @Override
                        public String getUserInfo() {
                            return BusinessInfoInternal.getUserInfo(mGameSdk.getUser(), mGameSdk.getCurPlayer());
                        }

                        @Override
                        public String getGameInfo() {
                            return BusinessInfoInternal.getGameInfo(context);
                        }

                        @Override
                        public String getDeviceInfo() {
                            return BusinessInfoInternal.getDeviceInfo(context);
                        }
                    }, new WebContainerListener() {
                        @Override
                        public void onWebContainerCloseCallback() {
                            LogUtils.i("3317:收到WebView关闭回调");
                        }

                        @Override
                        public void onWebContainerAskOpenThirdApp(String packageName) {
                            if (null != context) {
                                // The requested package name is only shown as a toast; no app is
                                // launched here.
                                ToastUtil.showToast(context, packageName);
                            }
                        }
                    });
                    // Status 0 is sent as soon as openWebContainer returns, not when the page
                    // finishes loading.
                    jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"report event success\"}");
                    LogUtils.i("3317:打开内部webview");
                } else if (type.equals("2")) {
                    LogUtils.i("3317:打开外部浏览器");
                    openWebPage(context, url);
                    // This is sent even when no activity could handle the URL, since openWebPage
                    // does nothing in that case.
                    jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"report event success\"}");
                }
            }
        } catch (Exception e) {
            jsCallBackFunction.onCallBack("{\"status\":\"-1\",\"msg\":\"report event failed\"}");
            e.printStackTrace();
        }
    }

    /**
     * 打开外部系统浏览器
     *
     * @param url 要打开的地址
     */
    private void openWebPage(Context context, String url) {
        Uri webPage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        // Starting only when resolveActivity finds a handler avoids ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

}
