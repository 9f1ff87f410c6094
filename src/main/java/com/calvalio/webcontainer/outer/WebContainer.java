/*
 * Opens the web container activity through the router and reports its close back to the caller's
 * listener. Each of the three openWebContainer overloads registers a callback under
 * CALLBACK_WEB_CONTAINER_CLOSE with the shared CallbackManager singleton, then builds an anonymous
 * WebContainerConfig and passes it to open. open merges the config's extra params into the URL,
 * turns every config value into a string extra on the route to ContainerActivity, and if the route
 * is lost it fires that same callback with a null bundle. The user-agent methods only forward to
 * static calls on BridgeWebView and keep no state here.
 */
package com.calvalio.webcontainer.outer;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavigationCallback;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.BusinessInfo;
import com.calvalio.webcontainer.ContainerActivity;
import com.calvalio.webcontainer.WebContainerConfig;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.util.WebContainerUtil;

import java.util.Map;
import java.util.Set;

/**
 * WebContainer 交互整合类
 *
 */
public class WebContainer {

    /**
     * Web容器被关闭的回调名
     */
    public static final String CALLBACK_WEB_CONTAINER_CLOSE = "callback_web_container_close";

    /**
     * 给UserAgent添加内容
     *
     * @param userAgent 要添加的内容
     */
    public static void appendCommonUserAgent(String userAgent) {
        // Forwards to a static BridgeWebView call, so nothing is stored in this class and the
        // addition is not tied to any one container.
        BridgeWebView.appendCommonUserAgent(userAgent);
    }

    /**
     * 设置sdkType
     *
     * @param sdkType sdkType
     */
    public static void setSdkType(String sdkType) {
        // Builds the agent fragment by plain concatenation: sdkType "abc" appends
        // "game_sdk_type/abc", and a null sdkType appends "game_sdk_type/null".
        appendCommonUserAgent("game_sdk_type/" + sdkType);
    }

    public static Set<String> getUserAgentSet() {
        return BridgeWebView.getUserAgentSet();
    }

    /**
     * 打开WebContainer
     *
     * @param url          需要打开的Url
     * @param isFullScreen 是否全屏
     * @param extraParam   需要追加到Url上的参数
     * @param listener     用于监听容器关闭
     */
    public static void openWebContainer(String url, final boolean isFullScreen, final Map extraParam,
                                        WebContainerListener listener) throws Exception {
        // The callback is registered before open runs because open's lost-route branch dispatches
        // this same name and needs a receiver.
        CallbackManager.getInstance().registerCallback(CALLBACK_WEB_CONTAINER_CLOSE,
                new CallbackManager.DataCallback() {
                    @Override
                    public void callback(Bundle bundle) {
                        // A bundle holding KEY_OPEN_THIRD_APP is a request to open another app,
                        // and its string goes to onWebContainerAskOpenThirdApp. A null bundle, as
                        // sent on a lost route, or a bundle without the key counts as a close.
                        // With a null listener nothing happens.
                        if (listener != null && bundle != null && bundle.containsKey(ContainerActivity.KEY_OPEN_THIRD_APP)) {
                            listener.onWebContainerAskOpenThirdApp(bundle.getString(ContainerActivity.KEY_OPEN_THIRD_APP));
                        } else if (listener != null) {
                            listener.onWebContainerCloseCallback();
                        }
                    }
                });
        open(url, new WebContainerConfig() {
            @Override
            public int sizeModel() {
                // Full screen yields 1 and anything else yields 5. open sends this as the decimal
                // string extra web_size.
                return isFullScreen ? 1 : 5;
            }

            @Override
            public Object urlExtraParamsObject() {
                // Returns the base default unchanged, and open never reads this value.
                return super.urlExtraParamsObject();
            }

            @Override
            public Map extraParams() {
                // open reads this captured map to rewrite the URL. A null or empty map leaves the
                // URL as given.
                return extraParam;
            }

            @Override
            public boolean autoCarryExtraParams() {
                // open sends this as the string "true" in the auto_params extra.
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }
        });
    }

    /**
     * 打开WebContainer
     *
     * @param url          需要打开的Url
     * @param isFullScreen 是否全屏
     * @param extraParam   需要追加到Url上的参数
     * @param businessInfo 业务侧信息
     * @param listener     用于监听容器关闭
     */
    public static void openWebContainer(String url, final boolean isFullScreen, final Map extraParam,
                                        final BusinessInfo businessInfo,
                                        WebContainerListener listener) throws Exception {
        // Same close handling as the first overload. The only difference is the config below,
        // which also carries businessInfo.
        CallbackManager.getInstance().registerCallback(CALLBACK_WEB_CONTAINER_CLOSE,
                new CallbackManager.DataCallback() {
                    @Override
                    public void callback(Bundle bundle) {
                        if (listener != null && bundle != null && bundle.containsKey(ContainerActivity.KEY_OPEN_THIRD_APP)) {
                            listener.onWebContainerAskOpenThirdApp(bundle.getString(ContainerActivity.KEY_OPEN_THIRD_APP));
                        } else if (listener != null) {
                            listener.onWebContainerCloseCallback();
                        }
                    }
                });
        open(url, new WebContainerConfig() {
            @Override
            public int sizeModel() {
                return isFullScreen ? 1 : 5;
            }

            @Override
            public Object urlExtraParamsObject() {
                return super.urlExtraParamsObject();
            }

            @Override
            public Map extraParams() {
                return extraParam;
            }

            @Override
            public BusinessInfo businessInfo() {
                // open reads the device, game and user info from this object. A null businessInfo
                // sends empty strings for all three.
                return businessInfo;
            }

            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }
        });
    }

    /**
     * 打开WebContainer
     *
     * @param url          需要打开的Url
     * @param isFullScreen 是否全屏
     * @param businessInfo 业务侧信息
     * @param listener     用于监听容器关闭
     */
    public static void openWebContainer(String url, final boolean isFullScreen,
                                        final BusinessInfo businessInfo,
                                        WebContainerListener listener) throws Exception {
        // This overload does not override extraParams, so the base config's value alone decides
        // whether params are appended to the URL.
        CallbackManager.getInstance().registerCallback(CALLBACK_WEB_CONTAINER_CLOSE,
                new CallbackManager.DataCallback() {
                    @Override
                    public void callback(Bundle bundle) {
                        if (listener != null && bundle != null && bundle.containsKey(ContainerActivity.KEY_OPEN_THIRD_APP)) {
                            listener.onWebContainerAskOpenThirdApp(bundle.getString(ContainerActivity.KEY_OPEN_THIRD_APP));
                        } else if (listener != null) {
                            listener.onWebContainerCloseCallback();
                        }
                    }
                });
        // The config sets size, business info, auto-carry and close, and every other value comes
        // from the WebContainerConfig defaults.
        open(url, new WebContainerConfig() {
            @Override
            public int sizeModel() {
                return isFullScreen ? 1 : 5;
            }

            @Override
            public BusinessInfo businessInfo() {
                return businessInfo;
            }

            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }
        });
    }

    /**
     * 打开WebContainer
     *
     * @param url    需要打开的Url
     * @param config 配置对象
     */
    public static void open(String url, WebContainerConfig config) {
        // Fails fast here because every later step calls methods on config.
        if (config == null) {
            throw new IllegalArgumentException("WebContainerConfig should not be null");
        }
        // extraParams() is called up to three times. Each override in this class returns the same
        // captured map, so the checks and the merge see one object.
        if (config.extraParams() != null && !config.extraParams().isEmpty()) {
            url = WebContainerUtil.urlAddParams(url, config.extraParams());
        }

        // Every extra is sent as a string. Booleans become "true" or "false" and ints become
        // decimal text, so a non-full-screen open sends web_size "5" and enable_close "true".
        Router.getInstance()
                .build("/gsc_web/ContainerActivity")
                .withString("url", url)
                .withString("auto_params",
                        Boolean.toString(config.autoCarryExtraParams()))
                .withString("enable_close",
                        Boolean.toString(config.enableClose()))
                .withString("web_size", Integer.toString(config.sizeModel()))
                .withString("container_width",
                        Integer.toString(config.containerWidth()))
                .withString("container_height",
                        Integer.toString(config.containerHeight()))
                .withString("container_matching_url",
                        Boolean.toString(config.matchingWhiteUrlList()))
                .withString("web_business_device_info",
                        config.businessInfo() != null ? config.businessInfo().getDeviceInfo() : "")
                .withString("web_business_game_info",
                        config.businessInfo() != null ? config.businessInfo().getGameInfo() : "")
                .withString("web_business_user_info",
                        config.businessInfo() != null ? config.businessInfo().getUserInfo() : "")
                .navigation(null, new NavigationCallback() {
                    /**
                     * 跳转成功回调
                     */
                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    /**
                     * 跳转失败回调
                     */
                    @Override
                    public void onLost(Postcard postcard) {
                        // Navigation failed, so no container will ever close. The registered close
                        // callback is fired with a null bundle, and the listener therefore gets
                        // onWebContainerCloseCallback rather than waiting forever.
                        CallbackManager.getInstance().getCallback().callback(CALLBACK_WEB_CONTAINER_CLOSE, null);
                    }

                    /**
                     * 路由找到回调
                     */
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    /**
                     * 路由被拦截回调
                     */
                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }
}
