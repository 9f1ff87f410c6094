/*
 * At construction, turns on JavaScript and DOM storage, extends the user agent with the shared
 * suffixes, and adds the GscJSBridge object. A page call moves from JSInterface.callHandler on the
 * JavaScript thread, through mainHandler, to dispatch, which looks the handler up by name. The
 * handler's answer returns as a script built by callPageFunction. Suffixes must be appended before
 * a view is built, because init reads the set only once.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvalio.webcontainer.BridgeHandlerController;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 带JSBridge的WebView。
 * <p>
 * 页面调用: window.GscJSBridge.callHandler(handlerName, data, callbackId)。
 * 按名字找到 BridgeHandlerController 里注册的处理器，在主线程交给它页面的 data；
 * 处理器的答复以 window.GscJSBridgeCallback(callbackId, answer) 回到页面（页面定义了该函数时）。
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";

    /**
     * 页面里JSBridge对象的名字
     */
    public static final String JS_BRIDGE_NAME = "GscJSBridge";

    /**
     * 页面里接收答复的函数名
     */
    public static final String JS_CALLBACK_NAME = "GscJSBridgeCallback";

    /**
     * 所有容器共用的UserAgent附加内容，按加入顺序、不重复
     */
    private static final Set<String> userAgentSet = new LinkedHashSet<>();

    /**
     * Handler calls and script evaluation are posted here because WebView methods must run on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Synchronized to match init's read of the set; an empty string or a suffix already present
     * changes nothing.
     */
    public static synchronized void appendCommonUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            userAgentSet.add(userAgent);
        }
    }

    public static Set<String> getUserAgentSet() {
        return userAgentSet;
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A null base user agent counts as empty. Example: base "UA" with set {"a","b"} gives "UA
        // a b"; trim drops the leading space when the base is empty.
        StringBuilder userAgent = new StringBuilder(settings.getUserAgentString() == null ? "" : settings.getUserAgentString());
        synchronized (BridgeWebView.class) {
            for (String item : userAgentSet) {
                userAgent.append(' ').append(item);
            }
        }
        settings.setUserAgentString(userAgent.toString().trim());
        addJavascriptInterface(new JSInterface(), JS_BRIDGE_NAME);
    }

    /**
     * 页面可见的JSBridge对象。页面调用发生在WebView的JS线程上，处理器统一在主线程执行。
     */
    public class JSInterface {

        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            // Posting moves handlers off the JavaScript thread and lets the page call return at
            // once; callbackId travels with the call so the answer can be matched later.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }

    private void dispatch(String handlerName, String data, final String callbackId) {
        JSBridgeHandler handler = BridgeHandlerController.getBridgeHandler(handlerName);
        // An unknown name only logs a warning, and the page gets no answer.
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        // The handler may answer later or from any thread, because callBackToPage posts to the
        // main thread.
        handler.handler(getContext(), data, new JSCallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                callBackToPage(callbackId, answer);
            }
        });
    }

    /**
     * 把答复交回页面，可在任意线程调用
     */
    public void callBackToPage(String callbackId, String answer) {
        callPageFunction(JS_CALLBACK_NAME, callbackId, answer);
    }

    /**
     * 调用页面上的全局函数 window[name](args...)，每个参数都作为JS字符串传入；函数不存在时什么也不做
     */
    public void callPageFunction(String name, String... args) {
        // Example: name "f" with args ("1", null) builds window.f && window.f("1",""); the &&
        // guard skips the call when the page lacks the function.
        StringBuilder script = new StringBuilder("window.").append(name).append(" && window.")
                .append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
            // control characters, which keeps each argument a single JavaScript string literal.
            script.append(JSONObject.quote(args[i] == null ? "" : args[i]));
        }
        script.append(')');
        final String js = script.toString();
        // Posted even when already on the main thread, so the script runs on a later turn of the
        // loop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }
}
