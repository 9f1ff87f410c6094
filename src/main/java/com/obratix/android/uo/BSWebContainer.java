package com.obratix.android.uo;

import com.calvalio.webcontainer.BridgeHandlerController;
import com.obratix.android.uo.jsbridge.GetDeviceInfoHandler;
import com.obratix.android.uo.jsbridge.GetGameInfoHandler;
import com.obratix.android.uo.jsbridge.OpenWebContainerBridgeHandler;
import com.obratix.android.uo.jsbridge.ReportEventBridgeHandler;
import com.obratix.android.uo.jsbridge.TrackProductEventBridgeHandler;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;

/**
 * SDK接入Web容器：向页面提供SDK的JSBridge处理器，并同步登录用户
 */
public class BSWebContainer {

    private static volatile BSWebContainer instance;

    private UserParam mUserParam;

    /**
     * The handlers that need nothing but the context are registered when the instance is made.
     */
    private BSWebContainer() {
        BridgeHandlerController.registerBridgeHandler("getDeviceInfo", new GetDeviceInfoHandler());
        BridgeHandlerController.registerBridgeHandler("getGameInfo", new GetGameInfoHandler());
        BridgeHandlerController.registerBridgeHandler("reportEvent", new ReportEventBridgeHandler());
        BridgeHandlerController.registerBridgeHandler("trackProductEvent", new TrackProductEventBridgeHandler());
    }

    public static BSWebContainer getInstance() {
        if (instance == null) {
            synchronized (BSWebContainer.class) {
                if (instance == null) {
                    instance = new BSWebContainer();
                }
            }
        }
        return instance;
    }

    /**
     * openWebContainer gives the opened page the logged-in user and role, so it needs the SDK
     * that holds them.
     */
    public void setGameSdk(AbsGameSdk gameSdk) {
        BridgeHandlerController.registerBridgeHandler("openWebContainer", new OpenWebContainerBridgeHandler(gameSdk));
    }

    /**
     * Called each time login params are built, with the user being bound.
     */
    public void syncUserParam(UserParam userParam) {
        LogUtils.d("同步用户信息");
        mUserParam = userParam;
    }
}
