/*
 * Reads string extras, sizes the container, wires the close button, the page-facing container
 * object, the third-app link listener and the game message listener, then loads the url, or
 * finishes when it is empty. Game messages reach the page through callPageFunction, and page
 * messages go to the game through ContainerInterface.postMessage. Every finish, whether from the
 * button, the back key or an empty url, reports CALLBACK_WEB_CONTAINER_CLOSE with a null bundle in
 * onDestroy. A third-app link reports the same code with the link in the bundle.
 */
package com.calvalio.webcontainer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.webcontainer.outer.WebContainer;
import com.calvalio.webcontainer.sdk.R;
import com.gs.events.EventListener;
import com.gs.events.GsLogicEventHelper;

/**
 * Web容器页，路由 /gsc_web/ContainerActivity 打开它，参数是 WebContainer.open 放入的字符串。
 * <p>
 * 页面可用的对象 window.GscWebContainer：
 * getDeviceInfo() / getGameInfo() / getUserInfo() 返回业务侧的三段JSON（没有时为空串），
 * postMessage(message) 把消息交给游戏；游戏发来的消息以 window.onGameMessage(message) 交给页面。
 * 页面按名字调用的处理器见 BridgeWebView。
 */
public class ContainerActivity extends Activity {

    /**
     * 页面里容器对象的名字
     */
    public static final String JS_CONTAINER_NAME = "GscWebContainer";

    /**
     * 页面里接收游戏消息的函数名
     */
    public static final String JS_GAME_MESSAGE_NAME = "onGameMessage";

    /**
     * 经CALLBACK_WEB_CONTAINER_CLOSE回调带出的第三方App链接所用的键
     */
    public static final String KEY_OPEN_THIRD_APP = "open_third_app";

    /**
     * web_size 为此值时全屏，其他值为居中窗口
     */
    private static final int SIZE_FULL_SCREEN = 1;

    /**
     * 窗口未给出宽高时占屏幕的比例
     */
    private static final float DEFAULT_WINDOW_RATIO = 0.8f;

    /**
     * Set to null in onDestroy; the game listener and onBackPressed check it so that late calls do
     * nothing.
     */
    private CommonWebView webView;
    /**
     * Controls both the close button's visibility and whether the back key may finish at the first
     * page.
     */
    private boolean enableClose;
    /**
     * These three fields are never null after onCreate, because missing extras become empty
     * strings, so the page getters return "" rather than null.
     */
    private String deviceInfo;
    private String gameInfo;
    private String userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gsc_activity_web_container);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Boolean.parseBoolean is true only for "true", in any letter case; a missing extra or "1"
        // gives false, which hides the close button and blocks back at the first page.
        enableClose = Boolean.parseBoolean(intent.getStringExtra("enable_close"));
        deviceInfo = nonNull(intent.getStringExtra("web_business_device_info"));
        gameInfo = nonNull(intent.getStringExtra("web_business_game_info"));
        userInfo = nonNull(intent.getStringExtra("web_business_user_info"));

        // A missing or non-numeric web_size falls back to full screen, and a missing width or
        // height parses to 0, which means 80% of the screen.
        applySize(parseInt(intent.getStringExtra("web_size"), SIZE_FULL_SCREEN),
                parseInt(intent.getStringExtra("container_width"), 0),
                parseInt(intent.getStringExtra("container_height"), 0));

        View close = findViewById(R.id.iv_gsc_close);
        close.setVisibility(enableClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout must declare this view as a CommonWebView or the cast throws
        // ClassCastException.
        webView = (CommonWebView) findViewById(R.id.web_gsc_web_view);
        // Added before loadUrl so that the first page already sees the object.
        webView.addJavascriptInterface(new ContainerInterface(), JS_CONTAINER_NAME);
        webView.setOnOpenThirdAppListener(new CommonWebView.OnOpenThirdAppListener() {
            @Override
            public void onOpenThirdApp(String link) {
                // The listener given to WebContainer.openWebContainer decides what to do with it.
                Bundle bundle = new Bundle();
                bundle.putString(KEY_OPEN_THIRD_APP, link);
                CallbackManager.getInstance().getCallback().callback(WebContainer.CALLBACK_WEB_CONTAINER_CLOSE, bundle);
            }
        });

        // onDestroy passes null here to clear this listener before the view is destroyed.
        GsLogicEventHelper.listenFromGame(new EventListener() {
            @Override
            public void onEvent(Object... args) {
                // Only the first argument is forwarded, turned into text by String.valueOf; a
                // message arriving after onDestroy finds webView null and is dropped.
                if (args != null && args.length > 0 && webView != null) {
                    webView.callPageFunction(JS_GAME_MESSAGE_NAME, String.valueOf(args[0]));
                }
            }
        });

        // The empty-url check comes after everything is wired, so finishing here still runs the
        // onDestroy cleanup and reports the close.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * web_size 1 fills the screen. Any other size is a centred window of container_width x
     * container_height dp, each taking 80% of the screen when not given (0).
     */
    private void applySize(int sizeModel, int widthDp, int heightDp) {
        View container = findViewById(R.id.rl_gsc_web_container);
        // The container's parent must be a FrameLayout, or this cast fails.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (sizeModel == SIZE_FULL_SCREEN) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Adding 0.5 before the cast rounds to the nearest pixel. Example: density 2.0 and
            // widthDp 300 give 600.5, which becomes 600 px; widthDp 0 on a 1080 px wide screen
            // gives 864 px.
            params.width = widthDp > 0 ? (int) (widthDp * metrics.density + 0.5f)
                    : (int) (metrics.widthPixels * DEFAULT_WINDOW_RATIO);
            params.height = heightDp > 0 ? (int) (heightDp * metrics.density + 0.5f)
                    : (int) (metrics.heightPixels * DEFAULT_WINDOW_RATIO);
        }
        container.setLayoutParams(params);
    }

    /**
     * Back goes back in the page history first; at the first page it closes the container only
     * when closing is enabled.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (enableClose) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The game listener is cleared first so that no message is posted to the destroyed
            // view, and the view is detached from its parent before destroy.
            GsLogicEventHelper.listenFromGame(null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // A rotation recreates the activity; only a real close reaches the listener.
        if (isFinishing()) {
            CallbackManager.getInstance().getCallback().callback(WebContainer.CALLBACK_WEB_CONTAINER_CLOSE, null);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so a missing extra takes the
     * default.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 页面可见的容器对象
     */
    public class ContainerInterface {

        /**
         * Called on the WebView's JavaScript thread; it only reads fields that were set in
         * onCreate before the page loaded.
         */
        @JavascriptInterface
        public String getDeviceInfo() {
            return deviceInfo;
        }

        @JavascriptInterface
        public String getGameInfo() {
            return gameInfo;
        }

        @JavascriptInterface
        public String getUserInfo() {
            return userInfo;
        }

        @JavascriptInterface
        public void postMessage(String message) {
            // Runs on the WebView's JavaScript thread, not the main thread.
            GsLogicEventHelper.sendMessageToGame(message);
        }
    }
}
