/*
 * Installs a WebViewClient at construction that sends both shouldOverrideUrlLoading overloads
 * through handleUrl, so older and newer WebView versions sort links the same way.
 */
package com.calvalio.webcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalio.webcontainer.jsbridge.BridgeWebView;

/**
 * 容器和风控页使用的WebView：http/https 链接在本视图内打开，
 * 其他链接（第三方App的scheme）交给 OnOpenThirdAppListener，没有监听时忽略
 */
public class CommonWebView extends BridgeWebView {

    /**
     * Called on the main thread, because WebViewClient callbacks run there.
     */
    public interface OnOpenThirdAppListener {
        void onOpenThirdApp(String url);
    }

    /**
     * May stay null; handleUrl then drops non-web links without telling anyone.
     */
    private OnOpenThirdAppListener openThirdAppListener;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnOpenThirdAppListener(OnOpenThirdAppListener listener) {
        this.openThirdAppListener = listener;
    }

    /**
     * Runs after the BridgeWebView constructor, so JavaScript settings and the bridge object are
     * already in place.
     */
    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
    }

    /**
     * 返回true表示链接已由本类处理，WebView不再加载
     */
    boolean handleUrl(String url) {
        // A null link is swallowed, because returning true stops WebView from loading anything.
        if (url == null) {
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (openThirdAppListener != null) {
            openThirdAppListener.onOpenThirdApp(url);
        }
        return true;
    }
}
